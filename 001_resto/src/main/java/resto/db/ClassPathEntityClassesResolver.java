package resto.db;

import java.io.File;
import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Классы из каталогов class path (архивы не просматриваются). Их загружает загрузчик приложения,
 * поэтому это те же классы, что видит сервер.
 */
public class ClassPathEntityClassesResolver extends PathEntityClassesResolver {

    public ClassPathEntityClassesResolver() {
        super(Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
                .map(File::new)
                .filter(File::isDirectory)
                .collect(Collectors.toList()));
    }
}
