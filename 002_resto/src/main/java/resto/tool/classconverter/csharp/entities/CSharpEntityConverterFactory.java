/*
 * A static-only factory with no state of its own. It passes the caller's class, config, writer and
 * error holder unchanged to whichever converter constructor fits the class.
 */
package resto.tool.classconverter.csharp.entities;

import java.io.PrintWriter;

import org.jetbrains.annotations.NotNull;

import resto.tool.classconverter.AbstractEntityConverter;
import resto.tool.classconverter.ConverterConfig;
import resto.tool.classconverter.ErrorsHolder;

/**
 * Конвертер класса данных в C#: enum - CSharpEnumConverter, прочие - CSharpDataClassConverter.
 */
public class CSharpEntityConverterFactory {

	/**
	 * Private, so the factory is used only through its static method.
	 */
	private CSharpEntityConverterFactory() {
	}

	@NotNull
	public static AbstractEntityConverter createEntityConverter(@NotNull Class<?> cls, @NotNull PrintWriter pw,
																@NotNull ErrorsHolder errorsHolder,
																@NotNull ConverterConfig config) {
		// The enum check has to come first, because an enum would otherwise fall through to the
		// data-class converter.
		if (cls.isEnum()) {
			// Both constructors take the config ahead of the writer, unlike this method's
			// parameter order.
			return new CSharpEnumConverter(cls, config, pw, errorsHolder);
		}
		return new CSharpDataClassConverter(cls, config, pw, errorsHolder);
	}
}
