package resto;

import org.jetbrains.annotations.Nullable;

/** Типы клиентов, которые представляются серверу в заголовке типа аутентификации. */
public final class ClientTypes {

    private static final String FRONT = "FRONT";

    private ClientTypes() {
    }

    public static boolean isFront(@Nullable String clientType) {
        return FRONT.equals(clientType);
    }
}
