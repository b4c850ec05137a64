package resto.tool.args;

import java.io.File;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

import resto.RestoException;

/**
 * Разбор аргументов командной строки утилит.
 */
public class CmdArguments {

    private CmdArguments() {
    }

    /**
     * Разбирает аргументы; при ошибке печатает справку по программе mainClass и бросает исключение.
     */
    @NotNull
    public static CommandLine parse(@NotNull Class<?> mainClass, @NotNull String[] args, @NotNull Option... options) {
        final Options allOptions = new Options();
        for (final Option option : options) {
            allOptions.addOption(option);
        }
        try {
            return new DefaultParser().parse(allOptions, args);
        } catch (ParseException e) {
            new HelpFormatter().printHelp(mainClass.getName(), allOptions, true);
            throw RestoException.wrap(e).format("Invalid arguments: %s", e.getMessage());
        }
    }

    @NotNull
    public static File toFileStrict(@NotNull CommandLine cmd, @NotNull Option option) {
        return new File(getStrict(cmd, option));
    }

    /**
     * Список файлов из значения, разделенного separator; пустые части пропускаются.
     */
    @NotNull
    public static List<File> toFileListStrict(@NotNull CommandLine cmd, @NotNull Option option, @NotNull String separator) {
        final List<File> files = Pattern.compile(Pattern.quote(separator)).splitAsStream(getStrict(cmd, option))
                .map(String::trim).filter(s -> !s.isEmpty()).map(File::new).collect(Collectors.toList());
        if (files.isEmpty()) {
            throw RestoException.format("No files given in option %s", option.getOpt());
        }
        return files;
    }

    @NotNull
    public static String toStringOrEmpty(@NotNull CommandLine cmd, @NotNull Option option) {
        return StringUtils.defaultString(cmd.getOptionValue(option));
    }

    @NotNull
    private static String getStrict(@NotNull CommandLine cmd, @NotNull Option option) {
        final String value = cmd.getOptionValue(option);
        if (StringUtils.isBlank(value)) {
            throw RestoException.format("No value given for option %s", option.getOpt());
        }
        return value;
    }
}
