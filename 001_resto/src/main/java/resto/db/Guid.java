/*
 * Wraps a UUID as an entity id. It is parsed only from strict 8-4-4-4-12 hex text and printed back
 * in lower case. Equality and hash come from the UUID. compareTo compares the two 64-bit halves as
 * unsigned numbers, high half first.
 */
package resto.db;

import java.io.Serializable;
import java.util.UUID;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

import resto.RestoException;

/**
 * Идентификатор сущности. Равенство по значению, порядок - беззнаковое сравнение 128 бит,
 * т.е. порядок текстовой записи.
 */
public final class Guid implements Comparable<Guid>, Serializable {

    private static final Pattern UUID_PATTERN =
            Pattern.compile("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");

    @NotNull
    private final UUID uuid;

    private Guid(@NotNull UUID uuid) {
        this.uuid = uuid;
    }

    /**
     * Accepts only the 8-4-4-4-12 hex form; surrounding whitespace is ignored.
     */
    @NotNull
    public static Guid parseUUID(String text) {
        // Null becomes the empty string, which fails the pattern, so null input throws the same
        // error as malformed text.
        String trimmed = text == null ? "" : text.trim();
        if (!UUID_PATTERN.matcher(trimmed).matches()) {
            throw RestoException.format("Invalid guid: '%s'", text);
        }
        return new Guid(UUID.fromString(trimmed));
    }

    /**
     * Lower-case 8-4-4-4-12 form, as parseUUID reads it.
     */
    @NotNull
    public String format() {
        return uuid.toString();
    }

    @Override
    public int compareTo(@NotNull Guid o) {
        // The unsigned comparison keeps hex text order: an id starting 8000... sorts after one
        // starting 7fff..., although its signed high half is negative.
        int result = Long.compareUnsigned(uuid.getMostSignificantBits(), o.uuid.getMostSignificantBits());
        return result != 0 ? result
                : Long.compareUnsigned(uuid.getLeastSignificantBits(), o.uuid.getLeastSignificantBits());
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Guid && uuid.equals(((Guid) o).uuid));
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    @Override
    public String toString() {
        return format();
    }
}
