package resto.tool.classconverter;

import java.util.ArrayList;
import java.util.Collection;

import lombok.val;

import org.javatuples.Pair;
import org.jetbrains.annotations.NotNull;

import resto.RestoException;
import resto.utils.log4j.RestoLogger;
import resto.utils.reflect.ReflectionUtil;

/**
 * Хранилище исключений, которые возникли при конвертации классов.
 */
public class ErrorsHolder {

    private static final RestoLogger LOG = RestoLogger.getLogger();

    @NotNull
    private final Collection<Pair<String, Throwable>> errors = new ArrayList<>();

    public ErrorsHolder() {
    }

    /**
     * Returns {@code true} if there were errors while converting,
     * otherwise returns {@code false}
     *
     * @return {@code true} if there were errors while converting,
     * otherwise returns {@code false}
     */
    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    /**
     * Returns exception that contains messages from all stored errors.
     * Throws if there are no stored errors.
     *
     * @return exception that contains messages from all stored errors.
     */
    @NotNull
    public RestoException generateSummaryException() {
        // Calling this with no stored errors is a usage error, so check hasErrors first.
        if (errors.isEmpty()) {
            throw RestoException.format("Incorrect usage of method: %s", ReflectionUtil.getCallerMethodName());
        }
        final StringBuilder sb = new StringBuilder();
        for (val e : errors) {
            sb.append(e.getValue0());
            sb.append(": ");
            // Each line reads "message: cause message". A cause with a null message shows as
            // "null".
            sb.append(e.getValue1().getMessage());
            sb.append(System.lineSeparator());
        }
        // there is at least one error
        final RestoException summary = RestoException.format("There were errors: %s%n", sb.toString());
        for (val e : errors) {
            // The original throwables are attached as suppressed exceptions, so their stack traces
            // survive in the summary.
            summary.addSuppressed(e.getValue1());
        }
        return summary;
    }

    /**
     * Appends error message and throwable.
     *
     * @param message  error message
     * @param e throwable to be logged
     */
    public void appendError(@NotNull String message, @NotNull Throwable e) {
        // Each error is logged immediately, so it reaches the log even if no summary is ever
        // generated.
        LOG.error(message, e);
        errors.add(new Pair<>(message, e));
    }
}
