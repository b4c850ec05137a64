package resto;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Непроверяемое исключение сервера. Сообщение строится через String.format.
 */
public class RestoException extends RuntimeException {

    protected RestoException(String message, @Nullable Throwable cause) {
        super(message, cause);
    }

    @NotNull
    public static RestoException format(String fmt, Object... args) {
        return new RestoException(String.format(fmt, args), null);
    }

    /**
     * RestoException.wrap(e).format(...) gives a RestoException with e as its cause.
     */
    @NotNull
    public static Wrapper wrap(@NotNull Throwable cause) {
        return new Wrapper(cause);
    }

    /**
     * Returns an unchecked exception for <code>throw</code>: unchecked ones as they are, errors are thrown here,
     * checked ones wrapped.
     */
    @NotNull
    public static RuntimeException rethrow(@NotNull Throwable throwable) {
        if (throwable instanceof RuntimeException) {
            return (RuntimeException) throwable;
        }
        if (throwable instanceof Error) {
            throw (Error) throwable;
        }
        return new RestoException(throwable.toString(), throwable);
    }

    public static final class Wrapper {
        private final Throwable cause;

        private Wrapper(Throwable cause) {
            this.cause = cause;
        }

        @NotNull
        public RestoException format(String fmt, Object... args) {
            return new RestoException(String.format(fmt, args), cause);
        }
    }
}
