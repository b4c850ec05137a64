/*
 * Decides whether a database name must be wrapped in double quotes by looking it up in a fixed set
 * of PostgreSQL reserved words. The set is built once from a space-separated literal.
 */
package resto.db.hibernate;

import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class DBNamingStrategy {

    /**
     * Зарезервированные слова PostgreSQL (категории R и T из pg_get_keywords()), которые нельзя
     * использовать как имя колонки без кавычек.
     */
    private static final Set<String> RESERVED_WORDS = ImmutableSet.copyOf(Splitter.on(' ').split(
            "all analyse analyze and any array as asc asymmetric authorization binary both case cast check collate"
            + " collation column concurrently constraint create cross current_catalog current_date current_role"
            + " current_schema current_time current_timestamp current_user default deferrable desc distinct do else"
            + " end except false fetch for foreign freeze from full grant group having ilike in initially inner"
            + " intersect into is isnull join lateral leading left like limit localtime localtimestamp natural not"
            + " notnull null offset on only or order outer overlaps placing primary references returning right"
            + " select session_user similar some symmetric table tablesample then to trailing true union unique"
            + " user using variadic verbose when where window with"));

    private DBNamingStrategy() {
    }

    /**
     * Заключает зарезервированное слово в двойные кавычки; остальные имена возвращает как есть.
     */
    @NotNull
    public static String maskReservedWord(@NotNull String name) {
        // The lookup is exact and case-sensitive against lower-case words. For example, order
        // becomes "order" and user becomes "user", while Order or ORDER is returned unchanged. No
        // entry holds a double quote, so the word needs no escaping inside the quotes.
        return RESERVED_WORDS.contains(name) ? '"' + name + '"' : name;
    }
}
