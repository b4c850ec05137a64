package resto.tool.classconverter.csharp.entities;

import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

import resto.tool.classconverter.ConverterConfig;
import resto.tool.classconverter.ConverterHelper;
import resto.tool.classconverter.ErrorsHolder;
import resto.tool.classconverter.csharp.CSharpAccessModifier.Mod;
import resto.tool.classconverter.csharp.CSharpTypeConverter;

/**
 * Translates Java data classes (not enums) to C# partial classes.
 */
public class CSharpDataClassConverter extends CSharpDataClassEnumBaseConverter {

	CSharpDataClassConverter(@NotNull Class<?> cls, @NotNull ConverterConfig config,
							 @NotNull PrintWriter pw, @NotNull ErrorsHolder errorsHolder) {
		super(cls, config, pw, errorsHolder);
	}

	@Override
	protected void convertDataClassImpl() {
		generateClassJavadoc();
		pw.printf("    [DataClass(\"%s\")]", cls.getSimpleName());
		pw.println();
		writeClassDefinition();

		writeSharpFields();
		pw.println();

		writeConstructors();
		writeSharpProperties();

		pw.println("    }");
	}

	/**
	 * Конструктор по умолчанию и, если есть поля для конструктора (ConverterHelper.getConstructorFields),
	 * конструктор по ним: поля предков передаются в base(...).
	 */
	private void writeConstructors() {
		pw.printf("        %s %s()", Mod.PUBLIC, cls.getSimpleName());
		pw.println();
		pw.println("        {");
		pw.println("        }");
		pw.println();

		final List<Field> fields = ConverterHelper.getConstructorFields(cls);
		if (fields.isEmpty()) {
			return;
		}
		pw.printf("        %s %s(%s)", Mod.PUBLIC, cls.getSimpleName(), fields.stream()
				.map(f -> CSharpTypeConverter.convertFieldTypeToCSharp(f).getSecondStrict() + " " + f.getName())
				.collect(Collectors.joining(", ")));
		final List<Field> baseFields = fields.subList(0, fields.size() - getOwnFieldsCount(fields));
		if (!baseFields.isEmpty()) {
			pw.printf(" : base(%s)", baseFields.stream().map(Field::getName).collect(Collectors.joining(", ")));
		}
		pw.println();
		pw.println("        {");
		for (final Field field : fields.subList(baseFields.size(), fields.size())) {
			pw.printf("            this.%s = %s;", field.getName(), field.getName());
			pw.println();
		}
		pw.println("        }");
		pw.println();
	}

	private int getOwnFieldsCount(@NotNull List<Field> fields) {
		return (int) fields.stream().filter(f -> f.getDeclaringClass() == cls).count();
	}
}
