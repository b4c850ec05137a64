package resto.rpc;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import resto.RestoException;
import resto.db.Guid;

public final class RequestCallIdHelper {

    private RequestCallIdHelper() {
    }

    /** Идентификатор запроса из заголовка correlation id; если его нет или он не разбирается - новый. */
    @NotNull
    public static Guid parseOrGenerateRequestId(@Nullable String correlationId) {
        if (StringUtils.isNotBlank(correlationId)) {
            try {
                return Guid.parseUUID(correlationId);
            } catch (RestoException e) {
                // генерируем новый
            }
        }
        return Guid.parseUUID(UUID.randomUUID().toString());
    }
}
