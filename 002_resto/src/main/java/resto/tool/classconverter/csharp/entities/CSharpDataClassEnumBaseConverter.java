package resto.tool.classconverter.csharp.entities;

import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ClassUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import resto.RestoException;
import resto.db.ConverterProperties;
import resto.db.DefaultBool;
import resto.db.DefaultNumber;
import resto.db.DefaultString;
import resto.db.Guid;
import resto.tool.classconverter.AbstractEntityConverter;
import resto.tool.classconverter.ConverterConfig;
import resto.tool.classconverter.ConverterHelper;
import resto.tool.classconverter.ErrorsHolder;
import resto.tool.classconverter.TypeConverter;
import resto.tool.classconverter.csharp.CSharpAccessModifier.Mod;
import resto.tool.classconverter.csharp.CSharpTypeConverter;
import resto.utils.Escape;

/**
 * Общее для конвертеров классов данных и enum в C#: объявление класса, поля и свойства.
 * Серверные поля пропускаются; поля enum и read-only коллекции только читаются.
 */
public abstract class CSharpDataClassEnumBaseConverter extends AbstractEntityConverter {

	private static final String CLASS_INDENT = "    ";
	private static final String MEMBER_INDENT = "        ";

	private static final TypeConverter TYPE_CONVERTER = new CSharpTypeConverter();

	protected CSharpDataClassEnumBaseConverter(@NotNull Class<?> cls, @NotNull ConverterConfig config,
											   @NotNull PrintWriter pw, @NotNull ErrorsHolder errorsHolder) {
		super(cls, config, pw, errorsHolder);
	}

	@NotNull
	@Override
	protected TypeConverter getTypeConverter() {
		return TYPE_CONVERTER;
	}

	@NotNull
	@Override
	protected String getClassIndent() {
		return CLASS_INDENT;
	}

	@NotNull
	@Override
	protected String getMemberIndent() {
		return MEMBER_INDENT;
	}

	/**
	 * public partial class Name&lt;T&gt; : Base, где Base - суперкласс Java (кроме Object и Enum).
	 */
	protected void writeClassDefinition() {
		pw.print(CLASS_INDENT + Mod.PUBLIC + (Modifier.isAbstract(cls.getModifiers()) && !cls.isEnum() ? " abstract" : "")
				+ " partial class " + cls.getSimpleName());
		if (cls.getTypeParameters().length > 0) {
			pw.print(Arrays.stream(cls.getTypeParameters()).map(Type::getTypeName).collect(Collectors.joining(", ", "<", ">")));
		}
		final Class<?> superclass = cls.getSuperclass();
		if (superclass != null && superclass != Object.class && superclass != Enum.class) {
			pw.print(" : " + getBaseClassName());
		}
		pw.println();
		pw.println(CLASS_INDENT + "{");
	}

	@NotNull
	private String getBaseClassName() {
		final Type superclass = cls.getGenericSuperclass();
		if (superclass instanceof ParameterizedType) {
			return CSharpTypeConverter.convertToCSharp(superclass, false).getSecondStrict();
		}
		return cls.getSuperclass().getSimpleName();
	}

	protected void writeSharpFields() {
		for (final Field field : persistedFields) {
			final ConverterProperties p = field.getAnnotation(ConverterProperties.class);
			if (p != null && !p.createField()) {
				continue;
			}
			final String type = CSharpTypeConverter.convertFieldTypeToCSharp(field).getSecondStrict();
			final boolean readonlyCollection = ConverterHelper.isReadonlyCollection(field);
			pw.print(MEMBER_INDENT + Mod.PRIVATE + (cls.isEnum() || readonlyCollection ? " readonly " : " ")
					+ type + " " + field.getName());
			if (readonlyCollection) {
				pw.print(" = new " + type + "()");
			} else if (getDefaultValue(field) != null) {
				pw.print(" = " + convertValue(field.getGenericType(), getDefaultValue(field)));
			}
			pw.println(";");
		}
	}

	/**
	 * Свойство на каждое поле с getter или setter; у enum и read-only коллекций только get,
	 * обязательные поля и read-only коллекции помечены [NotNull].
	 */
	protected void writeSharpProperties() {
		for (final Field field : persistedFields) {
			final ConverterProperties p = field.getAnnotation(ConverterProperties.class);
			final boolean getter = p == null || p.createGetter();
			final boolean setter = (p == null || p.createSetter()) && !cls.isEnum() && !ConverterHelper.isReadonlyCollection(field);
			if (!getter && !setter) {
				continue;
			}
			generateFieldJavadoc(field);
			if (ConverterHelper.isRequiredField(field) || ConverterHelper.isReadonlyCollection(field)) {
				pw.println(MEMBER_INDENT + "[NotNull]");
			}
			pw.println(MEMBER_INDENT + Mod.PUBLIC + " " + CSharpTypeConverter.convertFieldTypeToCSharp(field).getSecondStrict()
					+ " " + CSharpTypeConverter.convertToSharpMethodOrPropertyName(field.getName()));
			pw.println(MEMBER_INDENT + "{");
			if (getter) {
				pw.println(MEMBER_INDENT + "    get { return this." + field.getName() + "; }");
			}
			if (setter) {
				pw.println(MEMBER_INDENT + "    set { this." + field.getName() + " = value; }");
			}
			pw.println(MEMBER_INDENT + "}");
			pw.println();
		}
	}

	/**
	 * Значение по умолчанию из @DefaultString, @DefaultNumber или @DefaultBool, иначе null.
	 */
	@Nullable
	private static Object getDefaultValue(@NotNull Field field) {
		if (field.isAnnotationPresent(DefaultString.class)) {
			return field.getAnnotation(DefaultString.class).value();
		} else if (field.isAnnotationPresent(DefaultNumber.class)) {
			return field.getAnnotation(DefaultNumber.class).value();
		} else if (field.isAnnotationPresent(DefaultBool.class)) {
			return field.getAnnotation(DefaultBool.class).value();
		}
		return null;
	}

	/**
	 * Литерал C# для значения типа type: строка в кавычках, число с суффиксом своего типа
	 * (5L, 5f, 5d, 5m), константа enum как Type.CONST, Guid как new Guid("...").
	 */
	@NotNull
	protected static String convertValue(@NotNull Type type, @Nullable Object value) {
		if (value == null) {
			return "null";
		}
		final Class<?> cls = ClassUtils.primitiveToWrapper(
				type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType()
						: type instanceof Class ? (Class<?>) type : Object.class);
		if (value instanceof Enum) {
			return ((Enum<?>) value).getDeclaringClass().getSimpleName() + "." + ((Enum<?>) value).name();
		} else if (cls.isEnum() && value instanceof String) {
			return cls.getSimpleName() + "." + value;
		} else if (value instanceof Boolean) {
			return value.toString();
		} else if (value instanceof Character) {
			return "'" + Escape.js(value.toString()) + "'";
		} else if (value instanceof Guid) {
			return "new Guid(\"" + value + "\")";
		} else if (Number.class.isAssignableFrom(cls) && (value instanceof Number || value instanceof String)) {
			final BigDecimal number = new BigDecimal(value.toString());
			if (cls == Long.class) {
				return number.longValueExact() + "L";
			} else if (cls == Integer.class || cls == Short.class || cls == Byte.class) {
				return String.valueOf(number.intValueExact());
			} else if (cls == Float.class) {
				return number.toPlainString() + "f";
			} else if (cls == Double.class) {
				return number.toPlainString() + "d";
			} else if (cls == BigDecimal.class) {
				return number.toPlainString() + "m";
			}
		} else if (value instanceof String) {
			return "\"" + Escape.js((String) value) + "\"";
		}
		throw RestoException.format("Cannot convert value %s of type %s to C#", value, type.getTypeName());
	}
}
