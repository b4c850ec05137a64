/*
 * Helpers that build standard exceptions without throwing them, so the caller writes throw in
 * front of the call.
 */
package resto.utils;

import org.jetbrains.annotations.NotNull;

public class Exceptions {

    private Exceptions() {
    }

    @NotNull
    public static IllegalStateException illegalState(String msg) {
        return new IllegalStateException(msg);
    }

    @NotNull
    public static IllegalArgumentException illegalArgument(String fmt, Object... args) {
        // The message is built with String.format, so illegalArgument("bad %s", 3) carries the
        // message "bad 3".
        return new IllegalArgumentException(String.format(fmt, args));
    }
}
