/*
 * Writes a C# class that imitates a Java enum: every constant becomes a public static readonly
 * instance built from its name and its persisted field values. It also writes the backing fields,
 * a private constructor, a Parse switch, a VALUES property, a _Value property, resource-id
 * properties and, for some enums, a ToString override. The constants and the constructor both walk
 * persistedFields in the same order, so the argument positions match the parameter positions. The
 * resource-id fields, their constructor assignments and their properties all iterate
 * LOCALIZABLE_ENUM_FIELD_NAMES with the same isAssignableFrom test, so they stay in step.
 */
package resto.tool.classconverter.csharp.entities;

import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map.Entry;

import org.jetbrains.annotations.NotNull;
import org.springframework.util.StringUtils;

import resto.RestoException;
import resto.localization.LocalizationUtil;
import resto.localization.enums.LocalizableEnum;
import resto.localization.enums.LocalizableName;
import resto.tool.classconverter.ConverterConfig;
import resto.tool.classconverter.ErrorsHolder;
import resto.tool.classconverter.csharp.CSharpAccessModifier.Mod;
import resto.tool.classconverter.csharp.CSharpTypeConverter;

/**
 * Translates enum Java classes to C# enum classes.
 */
public class CSharpEnumConverter extends CSharpDataClassEnumBaseConverter {
	CSharpEnumConverter(@NotNull Class<?> cls, @NotNull ConverterConfig config,
						@NotNull PrintWriter pw, @NotNull ErrorsHolder errorsHolder) {
		super(cls, config, pw, errorsHolder);
	}

	@Override
	protected void convertDataClassImpl() throws NoSuchFieldException {
		generateEnumJavadoc();
		// The DataClass attribute carries the Java simple name, and EnumClass marks the generated
		// class as an enum imitation.
		pw.printf("    [DataClass(\"%s\")]", cls.getSimpleName());
		pw.println();
		pw.println("    [EnumClass]");
		writeClassDefinition();

		writeEnumConstants();

		writeSharpFields();

		// __value holds the constant's name; one __<name>ResId field is added for each mapped
		// localizable interface that the enum implements.
		pw.println("        " + Mod.PRIVATE + " readonly string __value;");
		for(Entry<Class<? extends LocalizableEnum>, String> e : LocalizationUtil.LOCALIZABLE_ENUM_FIELD_NAMES.entrySet())
			if(e.getKey().isAssignableFrom(cls))
				pw.println("        " + Mod.PRIVATE + " readonly string __" + e.getValue() + "ResId;");
		pw.println();

		writeEnumConstructorAndMethods();
		pw.println();
		writeSharpProperties();

		pw.println("    }");
	}

	private void writeEnumConstants() throws NoSuchFieldException {
		final Enum<?>[] values = (Enum[]) cls.getEnumConstants();
		for (final Enum<?> value : values) {
			generateEnumConstantJavadoc(value);
			pw.printf("        %s static readonly %s %s = new %s(", Mod.PUBLIC, cls.getSimpleName(), value.name(), cls.getSimpleName());
			// The first constructor argument is always the constant's name, matching the leading
			// __value parameter.
			pw.printf("\"%s\"", value.name());
			for (final Field field : persistedFields) {
				// setAccessible lets private persisted fields be read reflectively from the
				// constant.
				field.setAccessible(true);
				try {
					pw.print(", ");
					final String fieldValueCode = convertValue(field.getGenericType(), field.get(value));
					pw.print(fieldValueCode);
				} catch (Exception e) {
					// Any reflection or value-conversion failure is rethrown with the field and
					// class named, which aborts this enum's conversion.
					throw RestoException.wrap(e).format("Cannot convert field %s of %s", field, cls);
				}

			}
			pw.println(");");
		}
		pw.println();
	}

	private void writeEnumConstructorAndMethods() {
		final Enum<?>[] values = (Enum[]) cls.getEnumConstants();
		pw.printf("        " + Mod.PRIVATE + " %s(string __value", cls.getSimpleName());
		for (final Field field : persistedFields) {
			// Parameter names reuse the Java field names, and their types come from
			// convertFieldTypeToCSharp.
			pw.printf(", %s %s", CSharpTypeConverter.convertFieldTypeToCSharp(field).getSecondStrict(), field.getName());
		}
		pw.println(")");
		pw.println("        {");
		pw.println("            this.__value = __value;");
		for(Entry<Class<? extends LocalizableEnum>, String> e : LocalizationUtil.LOCALIZABLE_ENUM_FIELD_NAMES.entrySet())
			if(e.getKey().isAssignableFrom(cls)) {
				// The resource id is the upper-cased simple name, the upper-cased field name and
				// the value joined with underscores: for an enum Color with a "name" mapping, RED
				// gets "COLOR_NAME_RED". Locale.ROOT keeps the upper-casing independent of the
				// default locale.
				pw.printf("            this.__%sResId = \"%s_%s_\" + __value;", e.getValue(), cls.getSimpleName().toUpperCase(Locale.ROOT), e.getValue().toUpperCase(Locale.ROOT));
				pw.println();
			}
		for (final Field field : persistedFields) {
			pw.printf("            this.%s = %s;", field.getName(), field.getName());
			pw.println();
		}
		pw.println("        }");

		pw.println();
		pw.printf("        " + Mod.PUBLIC + " static %s Parse(string value)", cls.getSimpleName());
		pw.println();
		pw.println("        {");
		pw.println("            switch(value)");
		pw.println("            {");
		for (final Enum<?> value : values) {
			// Each case returns the static instance with the same name; any other string reaches
			// the default branch and throws ArgumentException.
			pw.printf("                case \"%s\": return %s;", value.name(), value.name());
			pw.println();
		}
		pw.println("                default: throw new ArgumentException(\"Undefined enum constant:\" + value);");
		pw.println("            }");
		pw.println("        }");

		pw.println();
		pw.printf("        " + Mod.PUBLIC + " static %s[] VALUES", cls.getSimpleName());
		pw.println();
		pw.println("        {");
		pw.println("            get");
		pw.println("            {");
		pw.println("                return new []");
		pw.println("                {");
		for(int i = 0; i < values.length; i++) {
			Enum<?> value = values[i];
			// A comma goes before every element except the first, so A, B and C produce no
			// trailing comma.
			if(i > 0) pw.println(", ");
			pw.printf("                    %s", value.name());
		}
		pw.println();
		pw.println("                };");
		pw.println("            }");
		pw.println("        }");

		pw.println();
		pw.println("        " + Mod.PUBLIC + " string _Value");
		pw.println("        {");
		pw.println("            get { return __value; }");
		pw.println("        }");
		for(Entry<Class<? extends LocalizableEnum>, String> e : LocalizationUtil.LOCALIZABLE_ENUM_FIELD_NAMES.entrySet())
			if(e.getKey().isAssignableFrom(cls)) {
				String resIdName = e.getValue() + "ResId";
				pw.println("");
				// The property name is the capitalised map value plus "ResId", so "name" becomes
				// NameResId; only the LocalizableName entry is marked override.
				pw.println("        " + Mod.PUBLIC + (LocalizableName.class.equals(e.getKey()) ? " override" : "") + " string " + StringUtils.capitalize(resIdName));
				pw.println("        {");
				pw.println("            get { return __" + resIdName + "; }");
				pw.println("        }");
			}

		// Enums implementing LocalizableName get no ToString override here; all others return the
		// constant name.
		if(!LocalizableName.class.isAssignableFrom(cls)) {
			pw.println("");
			pw.println("        " + Mod.PUBLIC + " override string ToString()");
			pw.println("        {");
			pw.println("            return this.__value;");
			pw.println("        }");
		}
	}
}
