/*
 * Wraps one reflected service method and exposes its name and its @Arg parameter names. It also
 * starts the per-thread call statistic that ServiceMethodCallStatistic.logDeserializationTime adds
 * to.
 */
package resto.rpc;

import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;

/**
 * Вызыватель одного метода удаленного сервиса.
 */
public class ServiceMethodCaller {

    @NotNull
    private final Method method;

    ServiceMethodCaller(@NotNull Method method) {
        this.method = method;
    }

    @NotNull
    public Method getMethod() {
        return method;
    }

    @NotNull
    public String getName() {
        return method.getName();
    }

    @NotNull
    public String[] getArgumentNames() {
        // Names are read again on every call, and the call throws RestoException if any parameter
        // lacks @Arg.
        return ServiceCaller.getArgumentNames(method);
    }

    /** Начинает новую статистику вызова в текущем потоке. */
    public static void initCurrentCallInfoStatistics() {
        // Replaces any earlier statistic on this thread, so deserialization time logged after this
        // call starts from zero.
        ServiceMethodCallStatistic.CURRENT.set(new ServiceMethodCallStatistic());
    }
}
