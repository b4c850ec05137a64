package resto.utils.log4j;

import org.apache.logging.log4j.Level;
import org.jetbrains.annotations.NotNull;

/**
 * Настройки логирования для утилит без настроек сервера: уровень INFO, файл resto.log.
 */
public class MockRestoLoggingProperties {

    @NotNull
    public Level getLevel() {
        return Level.INFO;
    }

    @NotNull
    public String getLogFileName() {
        return "resto.log";
    }
}
