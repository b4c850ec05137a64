/*
 * Rewrites in place every .java file found recursively under the working directory. Each
 * getMessage12 call whose argument is a quoted resource id becomes a reference to the matching
 * enum constant. For each file it walks every constant of each listed LocalizedMessages enum and
 * substitutes the matches. It then adds one import line per enum that produced a match, right
 * after the package declaration, and writes the file back.
 */
package resto.localization;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

import resto.localization.generated.RestoDbSetupResources;
import resto.localization.generated.RestoEventsResources;
import resto.localization.generated.RestoOlapResources;
import resto.localization.generated.RestoReportResources;
import resto.localization.generated.RestoServerErrors;
import resto.localization.generated.RestoServerResources;
import resto.utils.log4j.RestoLogger;

/**
 * В java-файлах текущего каталога заменяет строковый код локализации
 * на соответствующую константу из Enum и добавляет нужные импорты.
 */
public class LocalizationKeysReplacer {

    private final static RestoLogger LOG = RestoLogger.getLogger();

	/**
	 * Used both to read and to write each file, so files are written back in UTF-8 whatever they
	 * were before.
	 */
	public static final String ENCODING = "UTF-8";

	public static void main(String[] args) throws IOException {
		replaceResIdsWithEnum();
	}

	private static void replaceResIdsWithEnum() throws IOException {
		replaceResIdsWithEnum(RestoDbSetupResources.class,
				RestoEventsResources.class, RestoOlapResources.class,
				RestoReportResources.class, RestoServerErrors.class,
				RestoServerResources.class);
		LOG.info("done");
	}

	@SafeVarargs
	private static void replaceResIdsWithEnum(
			Class<? extends LocalizedMessages>... classes) throws IOException {

		// Searches recursively from the current working directory for files with the java
		// extension, so the files touched depend on where the tool is launched.
		Iterator<File> filesIterator = FileUtils.iterateFiles(new File("."),
				new String[] { "java" }, true);
		while (filesIterator.hasNext()) {
			File file = filesIterator.next();

			String text = FileUtils.readFileToString(file, ENCODING);

			// The set keeps insertion order, so an enum matched many times yields one import, and
			// imports appear in the order their enums first matched.
			Set<String> imports = new LinkedHashSet<String>();
			for (Class<? extends LocalizedMessages> cls : classes) {
				for (LocalizedMessages message : cls.getEnumConstants()) {
					StringBuffer output = new StringBuffer(text.length());

					// Group 1 keeps the call name plus the following '(' or whitespace, and group
					// 2 is the quoted id. For example, getMessage12("abc") with a constant whose
					// getResId() is "abc" becomes getMessage12(Cls.CONST), where CONST is the
					// constant's string form.
					String pattern = String.format(
							"(getMessage12[(\\s])(\"%s\")", message.getResId());

					Matcher matcher = Pattern.compile(pattern).matcher(text);
					while (matcher.find()) {
						matcher.appendReplacement(output, String.format(
								"$1%s.%s", cls.getSimpleName(), message));
						imports.add(String
								.format("import %s;%n", cls.getName()));
					}
					// Copies the text after the last match, without which the rest of the file
					// would be dropped. Each constant's pass feeds its result into the next pass.
					matcher.appendTail(output);

					text = output.toString();
				}
			}

			// Only the first package line is touched. With no matches the join is empty and the
			// line is rewritten unchanged, yet the file is still written and logged.
			text = text.replaceFirst("package (.*);",
					String.format("package $1;%s", StringUtils.join(imports, "")));

			FileUtils.writeStringToFile(file, text, ENCODING);
			LOG.info("File replaced: " + file);
		}
	}
}
