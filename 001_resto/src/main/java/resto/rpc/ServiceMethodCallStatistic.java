package resto.rpc;

/** Статистика текущего вызова метода сервиса (в потоке, который его обрабатывает). */
public class ServiceMethodCallStatistic {

    static final ThreadLocal<ServiceMethodCallStatistic> CURRENT = new ThreadLocal<>();

    private long deserializationNanos;

    /** Добавляет к текущему вызову время чтения запроса. */
    public static void logDeserializationTime(long nanos) {
        final ServiceMethodCallStatistic statistic = CURRENT.get();
        if (statistic != null) {
            statistic.deserializationNanos += nanos;
        }
    }
}
