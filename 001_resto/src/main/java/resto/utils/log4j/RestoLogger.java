/*
 * Wraps a log4j 2 logger named after the calling class. The plain methods pass a message straight
 * through, while the info and trace fields format it with String.format only when that level is
 * enabled.
 */
package resto.utils.log4j;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * Обертка над log4j 2. Поля info и trace пишут через String.format, только если уровень включен.
 */
public class RestoLogger {

    private final Logger logger;

    /**
     * Used as LOG.info.format(...) and separate from the info(String) method.
     */
    public final LevelLogger info;
    public final LevelLogger trace;

    protected RestoLogger(@NotNull Logger logger) {
        this.logger = logger;
        this.info = new LevelLogger(Level.INFO);
        this.trace = new LevelLogger(Level.TRACE);
    }

    /**
     * Logger named after the class that calls this method.
     */
    @NotNull
    public static RestoLogger getLogger() {
        // RETAIN_CLASS_REFERENCE is needed, or getCallerClass throws. The caller is the class
        // whose code called getLogger, so a static field in AccessLogger gets a logger named
        // resto.utils.log4j.AccessLogger.
        Class<?> caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass();
        return new RestoLogger(LogManager.getLogger(caller));
    }

    public boolean isInfoEnabled() {
        return logger.isInfoEnabled();
    }

    public boolean isTraceEnabled() {
        return logger.isTraceEnabled();
    }

    public void info(String message) {
        logger.info(message);
    }

    public void trace(String message) {
        logger.trace(message);
    }

    public void error(String message, Throwable e) {
        logger.error(message, e);
    }

    /**
     * An inner class, not a static one, so that every instance writes through the enclosing
     * logger.
     */
    public final class LevelLogger {
        private final Level level;

        private LevelLogger(Level level) {
            this.level = level;
        }

        public void format(String fmt, Object... args) {
            // The level is checked first, so the formatting cost is paid only when the message
            // will be written.
            if (logger.isEnabled(level)) {
                logger.log(level, String.format(fmt, args));
            }
        }
    }
}
