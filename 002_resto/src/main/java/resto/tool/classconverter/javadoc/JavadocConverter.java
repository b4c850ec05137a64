package resto.tool.classconverter.javadoc;

import java.lang.reflect.Member;

import com.github.javaparser.javadoc.Javadoc;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Переводит javadoc элемента класса в комментарий целевого языка.
 */
public abstract class JavadocConverter {

    @NotNull
    protected String indent = "";

    /**
     * Комментарий для класса cls или его члена member; prefix (например, локализованное название
     * константы enum) идет перед текстом. Без javadoc и без prefix - пустая строка.
     */
    @NotNull
    public abstract String convertJavadoc(@Nullable Javadoc javadoc, @Nullable String prefix, @NotNull Class<?> cls,
                                          @Nullable Member member);

    public void setIndent(@NotNull String indent) {
        this.indent = indent;
    }
}
