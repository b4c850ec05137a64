/*
 * Base for converters that write generated C# into one shared PrintWriter and record failures in a
 * shared ErrorsHolder. Subclasses implement convert. The header opens the Resto.Data namespace
 * with a brace it leaves open, and writeCSharpFooter prints the matching brace. So the header must
 * be written before the generated types and the footer after them, or the output will not compile.
 * withModuleCode lets subclasses prefix generated names with the configured code.
 */
package resto.tool.classconverter.csharp;

import java.io.PrintWriter;

import org.jetbrains.annotations.NotNull;

import resto.tool.classconverter.ConverterConfig;
import resto.tool.classconverter.ErrorsHolder;

public abstract class CSharpBaseConverter {
    @NotNull
    protected final ConverterConfig config;
    @NotNull
    protected final PrintWriter pw;
    @NotNull
    protected final ErrorsHolder errorsHolder;

    protected CSharpBaseConverter(@NotNull final ConverterConfig config,
                                  @NotNull final PrintWriter pw,
                                  @NotNull final ErrorsHolder errorsHolder) {
        this.config = config;
        this.pw = pw;
        this.errorsHolder = errorsHolder;
    }

    /**
     * Полное преобразование.
     */
    public abstract void convert();

    /**
     * Напечатать заголовок файла классов
     */
    protected void writeCSharpHeader() {
        pw.println("using System;");
        pw.println("using System.Collections.Generic;");
        pw.println("");
        pw.println("using System.Threading.Tasks;");
        pw.println("using Resto.Common.Localization;");
        pw.println("using Resto.Framework.Common;");
        pw.println("using Resto.Framework.Common.DependencyInjection;");
        pw.println("using Resto.Framework.Data;");
        pw.println("using Resto.Framework.Common.XmlSerialization;");
        pw.println("using Resto.Framework.Attributes.JetBrains;");
        pw.println("");
        // These lines are C# comments written into the generated file, not Java comments, and they
        // explain to its readers how the file was produced.
        pw.println("//");
        pw.println("// Этот класс генерируется ClassConverter'ом по соответствующим Java-файлам,");
        pw.println("// с аннотациями, перечисленными в серверном методе resto.db.TypesUtil#isConvertibleDataClass.");
        pw.println("// Например, в front\\address\\Address.java над классом есть аннотация @DataClassEntityField,");
        pw.println("// на её основе в этом файле создаётся класс Address.");
        pw.println("// Особенность: javadoc-комментарии тоже переносятся, java-тэги преобразуются в CSharp-тэги.");
        pw.println("//              Конвертация HTML-тэгов будет реализована в RMS-56179.");
        pw.println("// Особенность: поля, помеченные @DefaultNull, в конструкторе класса не присутствуют.");
        pw.println("//");
        pw.println("");
        pw.println("// ReSharper disable ConvertToAutoProperty");
        pw.println("// ReSharper disable PartialTypeWithSinglePart");
        pw.println("");
        pw.println("namespace Resto.Data");
        // This brace stays open until writeCSharpFooter prints the closing one.
        pw.println("{");
    }

    /**
     * Напечатать концовку файла классов
     */
    protected void writeCSharpFooter() {
        // Closes the namespace brace opened at the end of writeCSharpHeader.
        pw.println("}");
        pw.println("");
        pw.println("// ReSharper restore PartialTypeWithSinglePart");
        pw.println("// ReSharper restore ConvertToAutoProperty");
    }

    @NotNull
    protected String withModuleCode(@NotNull final String defaultName) {
        // With code "X" and defaultName "Entities" the result is "XEntities"; when the code is
        // null the name is returned unchanged.
        return config.getCode() != null ? config.getCode() + defaultName : defaultName;
    }
}
