package resto.utils;

import org.jetbrains.annotations.NotNull;

public class Escape {

    private Escape() {
    }

    /**
     * Экранирует строку для строкового литерала JavaScript (и C#): обратная косая черта, кавычки,
     * переводы строк и табуляция. Прочие символы остаются как есть.
     */
    @NotNull
    public static String js(@NotNull String s) {
        final StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            final char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
