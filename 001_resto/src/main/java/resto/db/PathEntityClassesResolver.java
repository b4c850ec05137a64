/*
 * Finds every .class file under the given directories and loads the named classes. Loading goes
 * through a new URLClassLoader over those directories, whose parent is this class's loader;
 * because the parent is asked first, a class it can also see comes from the parent.
 * getEntityClasses turns each directory into a URL, lists each directory with findClassNames, and
 * loads the classes without initializing them. Any failure aborts the whole call. A new loader is
 * built on every call, so two calls return distinct Class objects.
 */
package resto.db;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

import resto.RestoException;

/**
 * Классы из .class-файлов в заданных каталогах. Они загружаются своим загрузчиком над этими
 * каталогами, поэтому каталоги не обязаны быть в class path.
 */
public class PathEntityClassesResolver implements EntityClassesResolver {

    @NotNull
    private final List<File> classesDirs;

    public PathEntityClassesResolver(@NotNull List<File> classesDirs) {
        this.classesDirs = classesDirs;
    }

    @NotNull
    @Override
    public Collection<Class<?>> getEntityClasses() {
        final List<URL> urls = new ArrayList<>();
        for (final File dir : classesDirs) {
            try {
                urls.add(dir.toURI().toURL());
            } catch (MalformedURLException e) {
                // A directory path that cannot form a URL stops the call before any class is
                // loaded.
                throw RestoException.rethrow(e);
            }
        }
        // Загрузчик не закрывается: классы пользуются им и после возврата.
        final ClassLoader classLoader = new URLClassLoader(urls.toArray(new URL[0]),
                PathEntityClassesResolver.class.getClassLoader());
        final List<Class<?>> classes = new ArrayList<>();
        for (final File dir : classesDirs) {
            for (final String className : findClassNames(dir.toPath())) {
                try {
                    // false means static initializers do not run here; they run on first use of
                    // each class.
                    classes.add(Class.forName(className, false, classLoader));
                } catch (ClassNotFoundException | LinkageError e) {
                    // LinkageError is caught too, so a class with a missing dependency is reported
                    // with its name and directory instead of escaping as an Error.
                    throw RestoException.wrap(e).format("Cannot load class %s from %s", className, dir);
                }
            }
        }
        return classes;
    }

    /**
     * Имена классов по путям .class-файлов; package-info и module-info пропускаются.
     */
    @NotNull
    private static List<String> findClassNames(@NotNull Path dir) {
        // A missing directory throws rather than yielding an empty list.
        if (!Files.isDirectory(dir)) {
            throw RestoException.format("Classes directory not found: %s", dir.toAbsolutePath());
        }
        // try-with-resources closes the directory stream that Files.walk keeps open.
        try (Stream<Path> files = Files.walk(dir)) {
            // Relative paths become binary names: com/x/Foo$Bar.class gives com.x.Foo$Bar. Any
            // path containing a hyphen is dropped, which removes package-info and module-info but
            // also every class under a hyphenated directory. Sorting fixes the load order.
            return files.filter(f -> f.getFileName().toString().endsWith(".class"))
                    .map(f -> dir.relativize(f).toString())
                    .filter(name -> !name.contains("-"))
                    .map(name -> name.substring(0, name.length() - ".class".length()).replace(File.separatorChar, '.'))
                    .sorted()
                    .collect(Collectors.toList());
        } catch (IOException e) {
            throw RestoException.wrap(e).format("Cannot list classes in %s", dir);
        }
    }
}
