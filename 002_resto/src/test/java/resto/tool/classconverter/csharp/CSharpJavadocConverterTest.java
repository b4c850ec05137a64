/*
 * Checks that CSharpJavadocConverter turns a parsed Javadoc into C# XML doc lines. The description
 * goes into a summary element and keeps its HTML. Inline tags become c or see elements, block tags
 * become typeparam, param and returns elements, and the @throws tag yields no line.
 */
package resto.tool.classconverter.csharp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.github.javaparser.StaticJavaParser;
import org.junit.jupiter.api.Test;

class CSharpJavadocConverterTest {

    private final CSharpJavadocConverter converter = new CSharpJavadocConverter();

    @Test
    void javaTagsBecomeCSharpTags() {
        // The indent is set before conversion, and every expected line starts with these two
        // spaces.
        converter.setIndent("  ");
        // Worked case: {@link resto.db.Guid#parseUUID(String) parse} becomes cref "Guid.ParseUUID"
        // with label "parse", so the package and parameter list are dropped and the member is
        // capitalized. {@literal {@link}} stays plain text, and the param text spread over two
        // lines joins into one.
        assertEquals("  /// <summary>\n"
                        + "  /// Uses <c>List&lt;T&gt;</c>, {@link} <see cref=\"Guid.ParseUUID\">parse</see> and <see cref=\"Foo\"/>.\n"
                        + "  /// Kept like <see cref=\"Map.Put\"/> does, <see cref=\"Customer\">label text</see>.\n"
                        + "  /// <i>HTML</i> stays.\n"
                        + "  /// </summary>\n"
                        + "  /// <typeparam name=\"T\">the type</typeparam>\n"
                        + "  /// <param name=\"x\">the x, <see cref=\"Bar\"/></param>\n"
                        + "  /// <returns>the result</returns>",
                converter.convertJavadoc(StaticJavaParser.parseJavadoc(
                        "Uses {@code List<T>}, {@literal {@link}} {@link resto.db.Guid#parseUUID(String) parse} and {@link Foo}.\n"
                                + "Kept like {@link java.util.Map#put(Object, Object)} does, {@link Customer label text}.\n"
                                + "<i>HTML</i> stays.\n\n@param <T> the type\n@param x the x,\n   {@link Bar}\n@return the result\n@throws Exception never"),
                        null, Object.class, null));
    }
}
