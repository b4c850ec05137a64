package resto.utils.log4j;

import java.util.Date;

/** Журнал обращений к серверу, по одному на вид запросов. */
public enum AccessLogger {
    /** Запросы REST API. */
    API;

    private static final RestoLogger LOG = RestoLogger.getLogger();

    /** Пишет в журнал начало обработки запроса. */
    public void logStart(String uri, String pathInfo, String parameters, Date beginDate) {
        if (LOG.isInfoEnabled()) {
            LOG.info.format("%s start %tF %<tT.%<tL %s [%s] %s", this, beginDate, uri, pathInfo, parameters);
        }
    }
}
