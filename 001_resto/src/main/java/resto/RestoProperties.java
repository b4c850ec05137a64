/*
 * Server settings bound to one environment, which is set at construction and never replaced.
 */
package resto;

import org.jetbrains.annotations.NotNull;

/**
 * Настройки сервера в заданном окружении.
 */
public class RestoProperties {

    @NotNull
    private final RestoEnvironment environment;

    public RestoProperties(@NotNull RestoEnvironment environment) {
        this.environment = environment;
    }
}
