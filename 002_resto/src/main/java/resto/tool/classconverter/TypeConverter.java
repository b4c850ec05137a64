package resto.tool.classconverter;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies the word lists of a target language that generated code has to respect.
 */
public interface TypeConverter {

    /**
     * Returns collection of reserved words.
     *
     * @return reserved words
     */
    @NotNull
    Collection<String> getReservedWords();

    /**
     * Returns collection of value types.
     *
     * @return value types
     */
    @NotNull
    Collection<String> getValueTypes();
}
