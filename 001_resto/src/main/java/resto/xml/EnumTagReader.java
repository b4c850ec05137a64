/*
 * Turns trimmed tag text into a constant of the given enum class.
 */
package resto.xml;

import resto.RestoException;

/**
 * Reads an enum constant by its name.
 */
class EnumTagReader<T extends Enum<T>> extends SingleTagReader<T> {

    private final Class<T> cls;

    EnumTagReader(Class<T> cls) {
        this.cls = cls;
    }

    @Override
    public T read(String content) {
        try {
            // Matching is exact and case-sensitive; an unknown name is reported with the untrimmed
            // text and the enum class.
            return Enum.valueOf(cls, content.trim());
        } catch (IllegalArgumentException e) {
            throw RestoException.wrap(e).format("Unknown value '%s' of %s", content, cls.getName());
        }
    }
}
