/*
 * Configures log4j 2 in code for runs that have no configuration file. Console and file appenders
 * share one pattern and are both attached to the root logger, whose level comes from the given
 * properties.
 */
package resto.utils.log4j;

import java.io.File;

import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilderFactory;
import org.apache.logging.log4j.core.config.builder.impl.BuiltConfiguration;
import org.jetbrains.annotations.NotNull;

public class LoggerSetupHelper {

    /**
     * A sample line is: 14:05:09.123 INFO  [main] Terminal - text, where the level is padded to
     * five characters and only the last part of the logger name is kept.
     */
    private static final String PATTERN = "%d{HH:mm:ss.SSS} %-5level [%t] %c{1} - %msg%n";

    private LoggerSetupHelper() {
    }

    /**
     * Настраивает log4j: вывод в консоль и в файл в каталоге logDir.
     */
    public static void initLogger(@NotNull File logDir, @NotNull MockRestoLoggingProperties properties) {
        final ConfigurationBuilder<BuiltConfiguration> builder = ConfigurationBuilderFactory.newConfigurationBuilder();
        builder.add(builder.newAppender("Console", "Console").addAttribute("target", "SYSTEM_OUT")
                .add(builder.newLayout("PatternLayout").addAttribute("pattern", PATTERN)));
        builder.add(builder.newAppender("File", "File")
                .addAttribute("fileName", new File(logDir, properties.getLogFileName()).getPath())
                .add(builder.newLayout("PatternLayout").addAttribute("pattern", PATTERN)));
        builder.add(builder.newRootLogger(properties.getLevel())
                .add(builder.newAppenderRef("Console")).add(builder.newAppenderRef("File")));
        // This replaces the active configuration, so appenders set up before the call stop
        // receiving events.
        Configurator.reconfigure(builder.build());
    }
}
