package resto.tool.classconverter.javadoc;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Provides the path to the source code of the class.
 */
@FunctionalInterface
public interface SourceProvider {

    /**
     * Gets the path to the file with the source code for the class.
     */
    @NotNull
    Path getSource(@NotNull Class<?> cls);

}
