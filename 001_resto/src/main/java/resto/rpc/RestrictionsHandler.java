package resto.rpc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;

import resto.monitoring.activity.RequestInfo;

/** Учёт ресурсов сервера, которые занимают запросы: сколько запросов каждого метода принято в обработку. */
public final class RestrictionsHandler {

    private static final Map<String, AtomicLong> ACQUIRED = new ConcurrentHashMap<>();

    private RestrictionsHandler() {
    }

    public static void acquireResource(@NotNull RequestInfo request) {
        ACQUIRED.computeIfAbsent(request.getMethodName(), methodName -> new AtomicLong()).incrementAndGet();
    }
}
