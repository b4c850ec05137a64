package resto.utils.log4j;

/** Журнал активности: входящие запросы и их обработка. */
public final class ActivityLogger {

    public static final RestoLogger LOG = RestoLogger.getLogger();

    private ActivityLogger() {
    }
}
