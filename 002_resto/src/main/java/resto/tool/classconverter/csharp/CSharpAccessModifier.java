/*
 * Gives each C# access modifier the keyword text that toString returns, so generators can print a
 * modifier by plain string concatenation. DEFAULT gives an empty string, so no keyword is written
 * and C# applies its own default access.
 */
package resto.tool.classconverter.csharp;

import org.jetbrains.annotations.NotNull;

public enum CSharpAccessModifier {

    PUBLIC("public"),
    PROTECTED("protected"),
    PRIVATE("private"),
    INTERNAL("internal"),
    DEFAULT("");

    @NotNull
    private final String value;

    CSharpAccessModifier(@NotNull final String value) {
        this.value = value;
    }

    @Override
    @NotNull
    public String toString() {
        return value;
    }

    /**
     * Short aliases for the C# access modifiers
     */
    public interface Mod {
        /**
         * Interface fields are implicitly public static final, so these aliases refer to the same
         * enum instances and can be used without the enum name by code that implements Mod.
         */
        CSharpAccessModifier PUBLIC = CSharpAccessModifier.PUBLIC;
        CSharpAccessModifier PROTECTED = CSharpAccessModifier.PROTECTED;
        CSharpAccessModifier PRIVATE = CSharpAccessModifier.PRIVATE;
        CSharpAccessModifier INTERNAL = CSharpAccessModifier.INTERNAL;
        CSharpAccessModifier DEFAULT = CSharpAccessModifier.DEFAULT;
    }
}
