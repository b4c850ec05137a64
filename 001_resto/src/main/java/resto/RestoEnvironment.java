/*
 * Pairs the runtime context with the summary collector for one server run; both references are set
 * once in the constructor and are never replaced.
 */
package resto;

import org.jetbrains.annotations.NotNull;

import resto.server.RuntimeContext;
import resto.utils.log4j.NullSummaryCollectorImpl;

/**
 * Окружение сервера: контекст запуска и сборщик итогов запуска.
 */
public class RestoEnvironment {

    @NotNull
    private final RuntimeContext runtimeContext;
    @NotNull
    private final NullSummaryCollectorImpl summaryCollector;

    /**
     * Both arguments are stored as given, not copied.
     */
    public RestoEnvironment(@NotNull RuntimeContext runtimeContext, @NotNull NullSummaryCollectorImpl summaryCollector) {
        this.runtimeContext = runtimeContext;
        this.summaryCollector = summaryCollector;
    }
}
