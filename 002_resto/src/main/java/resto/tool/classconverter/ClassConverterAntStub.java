package resto.tool.classconverter;

import resto.utils.log4j.RestoLogger;

/**
 * Заглушка: только сообщает в лог, что классы конвертируются ant-таргетом.
 */
public class ClassConverterAntStub {

    private static final RestoLogger LOG = RestoLogger.getLogger();

    /**
     * Ignores its arguments and converts nothing. It only writes the log message.
     */
    public static void main(final String[] args) {
        LOG.info("Classes converted using ant target \"convert\". "
                + "See ant logs for details (\"0: Messages\" tab).");
    }
}
