package resto.localization;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.springframework.context.MessageSource;

/**
 * Сообщения по коду ресурса из источника сообщений Spring, в локали по умолчанию.
 */
public class MessageSourceAdapter {

    @NotNull
    private final MessageSource messageSource;

    public MessageSourceAdapter(@NotNull MessageSource messageSource) {
        this.messageSource = messageSource;
    }

    /**
     * Текст сообщения или null, если сообщения с таким кодом нет.
     */
    @Nullable
    public String tryGetMessage(@NotNull String resId) {
        return messageSource.getMessage(resId, null, null, Locale.getDefault());
    }
}
