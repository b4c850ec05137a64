package resto.db;

import java.util.Locale;

public class DBUtil {

    private DBUtil() {
    }

    /**
     * Имя объекта БД в нижнем регистре, не зависящем от локали (например, турецкой).
     */
    public static String toSafeCase(String name) {
        return name.toLowerCase(Locale.ROOT);
    }
}
