/*
 * Creates a ServiceMethodCaller for each @Op method; ServiceCaller.of gets this factory from the
 * service locator.
 */
package resto.rpc;

import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;

/**
 * Создает вызыватели методов сервисов.
 */
public class ServiceMethodCallerFactory {

    @NotNull
    private final ServiceMethodCallerUtilityImpl utility;

    public ServiceMethodCallerFactory(@NotNull ServiceMethodCallerUtilityImpl utility) {
        this.utility = utility;
    }

    @NotNull
    public ServiceMethodCaller create(@NotNull Method method) {
        // Each call returns a new caller, even for a method that was passed in before.
        return new ServiceMethodCaller(method);
    }
}
