/*
 * Locates a class's source by turning its top-level class name into a relative .java path and
 * trying it under a src directory two levels above each configured classes directory. Exactly one
 * existing candidate must be found, otherwise a RestoException is thrown.
 */
package resto.tool.classconverter.javadoc;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

import resto.RestoException;

/**
 * A {@linkplain SourceProvider} implementation that looks for sources in the directories relative to the directories with classes.
 */
public class StandardSourceProvider implements SourceProvider {

    /**
     * For the classes dir project/target/classes this resolves and normalizes to project/src. The
     * package path follows directly, with no main/java segment in between.
     */
    private static final String SOURCES_DIR_RELATIVE_TO_CLASSES_DIR = "../../src";

    private static final Pattern PACKAGES_SEPARATOR_PATTERN = Pattern.compile("\\.");

    @NotNull
    private final List<File> classesDirs;

    public StandardSourceProvider(@NotNull List<File> classesDirs) {
        this.classesDirs = classesDirs;
    }

    @Override
    public @NotNull Path getSource(@NotNull Class<?> cls) {
        Class<?> topLevelClass = getTopLevelClass(cls);

        // Because the top-level class is used, com.example.Outer$Inner becomes
        // com/example/Outer.java and no "$" ever reaches the path.
        String sourceRelativePath = PACKAGES_SEPARATOR_PATTERN.matcher(topLevelClass.getName())
                .replaceAll("/") + ".java";

        List<Path> possibleSourcePaths = classesDirs.stream()
                .map(File::toPath)
                .map(f -> f.resolve(SOURCES_DIR_RELATIVE_TO_CLASSES_DIR))
                .map(Path::normalize)
                .map(f -> f.resolve(sourceRelativePath))
                .filter(Files::exists)
                .collect(Collectors.toList());

        // An empty classesDirs list always ends here, since no candidates can be produced.
        if (possibleSourcePaths.isEmpty()) {
            throw RestoException.format("No source files found for class: %s", cls.getName());
        }

        if (possibleSourcePaths.size() > 1) {
            throw RestoException.format("More than one source files found for class: %s. Sources: %s", cls.getName(), possibleSourcePaths);
        }

        return possibleSourcePaths.get(0);
    }

    @NotNull
    private static Class<?> getTopLevelClass(@NotNull Class<?> cls) {
        // Walks outward one level at a time until a class with no enclosing class is reached; a
        // top-level class is returned unchanged.
        while (cls.getEnclosingClass() != null) {
            cls = cls.getEnclosingClass();
        }

        return cls;
    }

}
