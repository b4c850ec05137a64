package resto.rpc;

public class ServiceMethodCaller {

    /** Начинает новую статистику вызова в текущем потоке. */
    public static void initCurrentCallInfoStatistics() {
        ServiceMethodCallStatistic.CURRENT.set(new ServiceMethodCallStatistic());
    }
}
