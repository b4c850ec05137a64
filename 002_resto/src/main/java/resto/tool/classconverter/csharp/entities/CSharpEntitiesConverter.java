/*
 * Generates one C# source file from a collection of Java classes. convert() writes the header, a
 * VersionInfo class carrying the current build's numbers and version strings, each convertible
 * data class, an EntitiesRegistry class that registers types, and finally the footer, all to the
 * shared PrintWriter from the base converter. Each class is emitted by a converter obtained from
 * CSharpEntityConverterFactory, and a failure for one class is recorded in the ErrorsHolder
 * without stopping the loop. The same isConvertibleDataClass filter decides both which classes are
 * emitted and which are registered.
 */
package resto.tool.classconverter.csharp.entities;

import java.io.PrintWriter;
import java.lang.reflect.Modifier;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

import resto.Version;
import resto.db.ConverterGenerics;
import resto.db.TypesUtil;
import resto.tool.classconverter.ConverterConfig;
import resto.tool.classconverter.ErrorsHolder;
import resto.tool.classconverter.csharp.CSharpAccessModifier.Mod;
import resto.tool.classconverter.csharp.CSharpBaseConverter;
import resto.tool.classconverter.csharp.CSharpTypeConverter;

/**
 * Translates Java data classes to C# data classes.
 */
public class CSharpEntitiesConverter extends CSharpBaseConverter {
	@NotNull
	private final Collection<Class<?>> classes;

	public CSharpEntitiesConverter(@NotNull Collection<Class<?>> classes, @NotNull ConverterConfig config,
								   @NotNull PrintWriter pw, @NotNull ErrorsHolder errorsHolder) {
		super(config, pw, errorsHolder);
		this.classes = classes;
	}

	@Override
	public void convert() {
		writeCSharpHeader();
		writeCSharpVersion();

		convertDataClasses();
		writeEntitiesRegistry();

		writeCSharpFooter();
	}

	private void writeCSharpVersion() {
		final Version version = Version.getCurrentVersion();

		pw.println("\t" + Mod.PUBLIC + " partial class " + withModuleCode("VersionInfo"));
		pw.println("\t{");
		pw.println("\t\t" + Mod.PUBLIC + " static readonly long MAJOR = " + version.getMajor() + ';');
		pw.println("\t\t" + Mod.PUBLIC + " static readonly long MINOR = " + version.getMinor() + ';');
		pw.println("\t\t" + Mod.PUBLIC + " static readonly long BUILD = " + version.getBuild() + ';');
		pw.println("\t\t" + Mod.PUBLIC + " static readonly long REVISION = " + version.getRevision() + ';');
		pw.println("\t\t" + Mod.PUBLIC + " static readonly long BUILD_DATE_MILLIS = " + version.getBuildTime().getMillis() + ';');
		pw.println("\t\t" + Mod.PUBLIC + " static readonly string OFFICIAL_VERSION = \"" + version.getOfficialVersion() + "\";"); //$NON-NLS-1$
		pw.println("\t\t" + Mod.PUBLIC + " static readonly string FULL_VERSION = \"" + version.getFullVersion() + "\";"); //$NON-NLS-1$
		pw.println("\t\t" + Mod.PUBLIC + " static readonly string INTERNAL_VERSION = \"" + version.getInternalVersion() + "\";"); //$NON-NLS-1$
		pw.println("\t}");
		pw.println();
	}

	private void convertDataClasses() {
		for (final Class<?> cls : classes) {
			// The try is per class, so an exception for one class is recorded and the loop moves
			// on to the next; the blank separator line is printed only after a successful
			// conversion.
			try {
				if (isConvertibleDataClass(cls)) {
					CSharpEntityConverterFactory.createEntityConverter(cls, pw, errorsHolder, config).convertDataClass();
					pw.println();
				}
			} catch (Exception e) {
				errorsHolder.appendError(String.format("Cannot convert data class %s", cls.getName()), e);
			}
		}
	}

	private void writeEntitiesRegistry() {
		pw.println("    " + Mod.PUBLIC + " class " + withModuleCode("EntitiesRegistry") + " : EntitiesRegistryBase");
		pw.println("    {");
		pw.println("        " + Mod.PUBLIC + " static void RegisterClasses()");
		pw.println("        {");

		// Write canonical basic types first.
		for (final Class<?> cls : CSharpTypeConverter.getCanonicalBasicTypes()) {
			// Generic basic types get empty brackets so that typeof names the open generic type;
			// each entry is also registered under the Java class name string.
			final StringBuilder typeName = new StringBuilder(CSharpTypeConverter.getCSharpTypeDeclaration(cls));
			final String className = cls.getName();
			typeName.append(getBracketsForTypeParameters(cls));
			pw.printf("            AddType(typeof(%s), \"%s\");", typeName, className);
			pw.println();
		}

		// Write all converted entities
		for (Class<?> cls : classes) {
			if (!isConvertibleDataClass(cls)) continue;

			// skip abstract generic types
			if (cls.isAnnotationPresent(ConverterGenerics.class) && Modifier.isAbstract(cls.getModifiers())) continue;

			// Entity names come from the full conversion's strict second value, and unlike basic
			// types they are registered without a Java name.
			final StringBuilder typeName = new StringBuilder(CSharpTypeConverter.convertToCSharp(cls, false).getSecondStrict());

			// Only classes annotated with ConverterGenerics get open-generic brackets; any other
			// class is written with its plain C# name.
			if (cls.isAnnotationPresent(ConverterGenerics.class)) {
				typeName.append(getBracketsForTypeParameters(cls));
			}

			pw.printf("            AddType(typeof(%s));", typeName);
			pw.println();
		}

		pw.println("        }");
		pw.println("    }");
	}

	/**
	 * Builds an open-generic suffix of '<', one comma fewer than the number of type parameters,
	 * then '>', so three parameters give "<,,>" and one gives "<>"; no parameters give the empty
	 * string. Class.class is treated as having none, so it is emitted without brackets although it
	 * declares a type parameter.
	 */
	@NotNull
	private static String getBracketsForTypeParameters(@NotNull Class<?> cls) {
		final StringBuilder result = new StringBuilder();
		final int typeParamsNum;
		if (cls == Class.class) {
			typeParamsNum = 0;
		}
		else {
			typeParamsNum = cls.getTypeParameters().length;
		}

		if (typeParamsNum > 0) {
			result.append('<');
			for (int i = 1; i < typeParamsNum; i++) {
				result.append(',');
			}
			result.append('>');
		}
		return result.toString();
	}

	public static boolean isConvertibleDataClass(@NotNull Class<?> candidateClass) {
		// We should convert all non-basic data classes
		return TypesUtil.isConvertibleDataClass(candidateClass)
				// Don't convert basic types
				&& !CSharpTypeConverter.isBasicType(candidateClass);
	}
}
