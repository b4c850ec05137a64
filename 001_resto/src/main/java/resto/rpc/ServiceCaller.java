/*
 * Builds a description of a remote service by reflection: the service name comes from
 * @RemoteService and there is one ServiceMethodCaller per @Op method name. ServiceCaller.of asks
 * the factory from RestoServiceLocator for each caller. The static getArgumentNames reads @Arg
 * names and is also used by ServiceMethodCaller.
 */
package resto.rpc;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import resto.RestoException;
import resto.caller.Arg;
import resto.caller.Op;
import resto.core.RestoServiceLocator;

/**
 * Удаленный сервис: класс с @RemoteService и его методы с @Op, по одному на имя.
 */
public class ServiceCaller<T> {

    @NotNull
    private final Class<T> serviceClass;
    @NotNull
    private final String serviceName;
    @NotNull
    private final Map<String, ServiceMethodCaller> methods;

    private ServiceCaller(@NotNull Class<T> serviceClass, @NotNull String serviceName,
                          @NotNull Map<String, ServiceMethodCaller> methods) {
        this.serviceClass = serviceClass;
        this.serviceName = serviceName;
        this.methods = methods;
    }

    /**
     * Строит сервис по его @Op-методам (в порядке имен); вызыватели методов дает
     * ServiceMethodCallerFactory из локатора.
     */
    @NotNull
    public static <T> ServiceCaller<T> of(@NotNull Class<T> cls) {
        // The class must carry @RemoteService, because its name() becomes the service name.
        final RemoteService remoteService = cls.getAnnotation(RemoteService.class);
        // The factory must be registered in RestoServiceLocator before of is called.
        final ServiceMethodCallerFactory factory = RestoServiceLocator.get(ServiceMethodCallerFactory.class);
        final Map<String, ServiceMethodCaller> methods = new LinkedHashMap<>();
        // getMethods returns only public methods, inherited ones included. They are sorted by name
        // so that the LinkedHashMap, and with it getMethods and getMethodNames, iterate
        // alphabetically.
        final Method[] opMethods = Arrays.stream(cls.getMethods()).filter(m -> m.isAnnotationPresent(Op.class))
                .sorted(Comparator.comparing(Method::getName)).toArray(Method[]::new);
        for (final Method method : opMethods) {
            // Overloads share a key, so for a repeated name only the method put last remains.
            methods.put(method.getName(), factory.create(method));
        }
        return new ServiceCaller<>(cls, remoteService.name(), methods);
    }

    /**
     * Имена аргументов метода из @Arg; параметр без @Arg - ошибка.
     */
    @NotNull
    public static String[] getArgumentNames(@NotNull Method method) {
        final Annotation[][] annotations = method.getParameterAnnotations();
        // Holds one entry per parameter, in declaration order.
        final String[] names = new String[annotations.length];
        for (int i = 0; i < annotations.length; i++) {
            // When more than one @Arg is found, the last one seen gives the name.
            for (final Annotation annotation : annotations[i]) {
                if (annotation instanceof Arg) {
                    names[i] = ((Arg) annotation).value();
                }
            }
            // The index in the message counts from zero. For f(@Arg("from") Date a, Date b) the
            // check fails with arg #1.
            if (names[i] == null) {
                throw RestoException.format("Annotation @Arg not present for arg #%s in method %s", i, method);
            }
        }
        return names;
    }

    @NotNull
    public Class<T> getServiceClass() {
        return serviceClass;
    }

    @NotNull
    public String getServiceName() {
        return serviceName;
    }

    @NotNull
    public Collection<ServiceMethodCaller> getMethods() {
        // This is a view of the map, so its order is the sorted order of the names.
        return methods.values();
    }

    @NotNull
    public Set<String> getMethodNames() {
        return methods.keySet();
    }
}
