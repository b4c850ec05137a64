package resto.tool.classconverter.csharp;

import java.lang.reflect.Member;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import com.github.javaparser.javadoc.Javadoc;
import com.github.javaparser.javadoc.JavadocBlockTag;
import com.github.javaparser.javadoc.description.JavadocDescription;
import com.github.javaparser.javadoc.description.JavadocDescriptionElement;
import com.github.javaparser.javadoc.description.JavadocInlineTag;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import resto.tool.classconverter.javadoc.JavadocConverter;

/**
 * Javadoc в XML-комментарий C#: описание в &lt;summary&gt;, {@code @param} в &lt;param&gt;
 * (параметр типа - в &lt;typeparam&gt;),
 * {@code @return} в &lt;returns&gt;, {@code {@code}} в &lt;c&gt;, {@code {@link}} в &lt;see cref&gt;.
 * HTML остается как есть, прочие блочные тэги опускаются.
 */
public class CSharpJavadocConverter extends JavadocConverter {

    @NotNull
    @Override
    public String convertJavadoc(@Nullable Javadoc javadoc, @Nullable String prefix, @NotNull Class<?> cls,
                                 @Nullable Member member) {
        final List<String> summary = new ArrayList<>();
        if (prefix != null && !prefix.isEmpty()) {
            summary.add(prefix);
        }
        final List<String> tags = new ArrayList<>();
        if (javadoc != null) {
            summary.addAll(toLines(convertDescription(javadoc.getDescription())));
            for (final JavadocBlockTag tag : javadoc.getBlockTags()) {
                final String text = String.join(" ", toLines(convertDescription(tag.getContent())));
                final String name = tag.getName().orElse("");
                if (tag.getType() == JavadocBlockTag.Type.PARAM && name.startsWith("<")) {
                    tags.add(String.format("<typeparam name=\"%s\">%s</typeparam>", name.replaceAll("[<>]", ""), text));
                } else if (tag.getType() == JavadocBlockTag.Type.PARAM) {
                    tags.add(String.format("<param name=\"%s\">%s</param>", name, text));
                } else if (tag.getType() == JavadocBlockTag.Type.RETURN) {
                    tags.add(String.format("<returns>%s</returns>", text));
                }
            }
        }
        final List<String> lines = new ArrayList<>();
        if (!summary.isEmpty()) {
            lines.add("<summary>");
            lines.addAll(summary);
            lines.add("</summary>");
        }
        lines.addAll(tags);
        return lines.stream().map(line -> (indent + "/// " + line).stripTrailing()).collect(Collectors.joining("\n"));
    }

    @NotNull
    private static String convertDescription(@NotNull JavadocDescription description) {
        final StringBuilder sb = new StringBuilder();
        for (final JavadocDescriptionElement element : description.getElements()) {
            if (element instanceof JavadocInlineTag) {
                sb.append(convertInlineTag((JavadocInlineTag) element));
            } else {
                sb.append(element.toText());
            }
        }
        return sb.toString();
    }

    @NotNull
    private static String convertInlineTag(@NotNull JavadocInlineTag tag) {
        final String content = tag.getContent().trim();
        switch (tag.getType()) {
            case CODE:
                return "<c>" + escapeXml(content) + "</c>";
            case LITERAL:
                return escapeXml(content);
            case LINK:
            case LINKPLAIN:
                // ссылка с аргументами кончается закрывающей скобкой, за ней - текст ссылки
                final String[] parts = content.split(content.matches("(?s)[^\\s(]*\\(.*") ? "(?<=\\))\\s*" : "\\s+", 2);
                final String cref = convertReference(parts[0]);
                return parts.length > 1 && !parts[1].isEmpty() ? String.format("<see cref=\"%s\">%s</see>", cref, parts[1])
                        : String.format("<see cref=\"%s\"/>", cref);
            default:
                return content;
        }
    }

    /**
     * a.b.Type#member(args) -> Type.Member: без пакета и аргументов, член с заглавной буквы, как
     * его имя в C#.
     */
    @NotNull
    private static String convertReference(@NotNull String reference) {
        final int argsStart = reference.indexOf('(');
        final String[] parts = (argsStart >= 0 ? reference.substring(0, argsStart) : reference).split("#", 2);
        final String type = parts[0].substring(parts[0].lastIndexOf('.') + 1);
        if (parts.length == 1) {
            return type;
        }
        final String memberName = CSharpTypeConverter.convertToSharpMethodOrPropertyName(parts[1]);
        return type.isEmpty() ? memberName : type + "." + memberName;
    }

    @NotNull
    private static String escapeXml(@NotNull String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Строки текста без пустых строк в начале и в конце.
     */
    @NotNull
    private static List<String> toLines(@NotNull String text) {
        final List<String> lines = Arrays.stream(text.split("\\R")).map(String::strip).collect(Collectors.toList());
        while (!lines.isEmpty() && lines.get(0).isEmpty()) {
            lines.remove(0);
        }
        while (!lines.isEmpty() && lines.get(lines.size() - 1).isEmpty()) {
            lines.remove(lines.size() - 1);
        }
        return lines;
    }
}
