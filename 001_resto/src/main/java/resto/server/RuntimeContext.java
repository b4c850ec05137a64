package resto.server;

import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Контекст запуска: нужна ли база данных, загружать ли классы, и настройки, которые заменяют
 * прочитанные из файлов. Текущий контекст один на процесс.
 */
public class RuntimeContext {

    @Nullable
    private static volatile RuntimeContext runtimeContext;

    protected boolean usesDatabase = true;
    protected boolean loadClasses = true;

    @NotNull
    private final Properties overrideProperties = new Properties();

    public static void setRuntimeContext(@NotNull RuntimeContext context) {
        runtimeContext = context;
    }

    @NotNull
    public Properties getOverrideProperties() {
        return overrideProperties;
    }
}
