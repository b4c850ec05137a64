/*
 * Holds, in final fields, the settings one conversion run shares: the output directory, the module
 * code, how entity classes are found, where javadoc comes from, and the message source for
 * localized texts. ClassConverter builds it from command-line options and a Spring bean, and
 * converters only read it through the getters.
 */
package resto.tool.classconverter;

import java.io.File;

import org.jetbrains.annotations.NotNull;

import resto.db.EntityClassesResolver;
import resto.localization.MessageSourceAdapter;
import resto.tool.classconverter.javadoc.JavadocProvider;

public class ConverterConfig {

    @NotNull
    private final File outputDirectory;
    /**
     * Module code taken from the module-code option, passed through as given.
     */
    @NotNull
    private final String code;
    @NotNull
    private final EntityClassesResolver classesResolver;
    /**
     * Shared by all converters; its indent is changed before each javadoc request, so the object
     * itself changes even though the reference is fixed.
     */
    @NotNull
    private final JavadocProvider javadocProvider;
    @NotNull
    private final MessageSourceAdapter messageSourceAdapter;

    public ConverterConfig(@NotNull final File outputDirectory, @NotNull final String code,
                           @NotNull final EntityClassesResolver classesResolver,
                           @NotNull final JavadocProvider javadocProvider, @NotNull final MessageSourceAdapter messageSourceAdapter) {
        this.outputDirectory = outputDirectory;
        this.code = code;
        this.classesResolver = classesResolver;
        this.javadocProvider = javadocProvider;
        this.messageSourceAdapter = messageSourceAdapter;
    }

    @NotNull
    public File getOutputDirectory() {
        return outputDirectory;
    }

    @NotNull
    public String getCode() {
        return code;
    }

    @NotNull
    public JavadocProvider getJavadocProvider() {
        return javadocProvider;
    }

    @NotNull
    public MessageSourceAdapter getMessageSourceAdapter() {
        return messageSourceAdapter;
    }

    @NotNull
    public EntityClassesResolver getClassesResolver() {
        return classesResolver;
    }
}
