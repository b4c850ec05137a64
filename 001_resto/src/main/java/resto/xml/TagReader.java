package resto.xml;

import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;

/**
 * Reads one typed value from a tag or from attribute text.
 */
interface TagReader<T> {

    /**
     * prevVal holds the value of an earlier tag with the same name, so readers that accept
     * duplicates can combine them.
     */
    @Nullable
    T read(Element elem, T prevVal, EntityResolver entityResolver);

    @Nullable
    T read(String content);

    /** Создает дефолтное значение, если тэг не присутствовал в xml
     * @return <code>null</code> - если переменная принимает для этого типа свое значение по умолчанию, иначе значение по
     * умолчанию. */
    @Nullable
    T createDefaultValue();

    /**
     * When false, a repeated tag throws in Variable.
     */
    boolean acceptDuplicateTags();

    /** Вызывать <code>createDefaultValue</code> даже для обязательной переменной, если тэг отсутствовал.*/
    boolean alwaysInit();
}
