package resto.utils;

import java.io.File;

import org.jetbrains.annotations.NotNull;

import resto.RestoException;

public class FileUtil {

    private FileUtil() {
    }

    /**
     * Создает каталог вместе с родительскими; бросает исключение, если создать не удалось.
     */
    public static void checkedMakeDir(@NotNull File dir) {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw RestoException.format("Cannot create directory: %s", dir.getAbsolutePath());
        }
    }
}
