/*
 * Puts request details into log4j's ThreadContext under fixed keys, so that layouts can print them
 * for the current thread.
 */
package resto.utils.log4j;

import org.apache.logging.log4j.ThreadContext;

import resto.db.Guid;

/** Значения контекста журнала (MDC) для текущего потока. */
public final class MdcUtils {

    private MdcUtils() {
    }

    public static void putServiceMethodName(String methodName) {
        ThreadContext.put("serviceMethod", methodName);
    }

    /**
     * Each call overwrites the previous token on this thread.
     */
    public static void putRequestToken(String token, boolean append) {
        ThreadContext.put("requestToken", token);
    }

    public static void putIsRequest(boolean isRequest) {
        // Stored as the text "true" or "false".
        ThreadContext.put("isRequest", String.valueOf(isRequest));
    }

    public static void putUserId(Guid userId) {
        // userId must not be null, since format() is called on it.
        ThreadContext.put("userId", userId.format());
    }

    public static void putUserLogin(String userLogin) {
        ThreadContext.put("userLogin", userLogin);
    }
}
