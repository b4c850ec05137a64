/*
 * Writes C# sources into the configured output directory: data classes go to RestoEntities.cs
 * through CSharpEntitiesConverter, and services go to RestoServices.cs through
 * CSharpServicesConverter. Each method opens a UTF-8 writer on its file, runs the converter, and
 * closes the writer in finally, even when conversion throws. Both converters get the errorsHolder
 * inherited from the base generator, so conversion errors are collected there and the file is
 * still written.
 */
package resto.tool.classconverter.csharp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

import resto.RestoException;
import resto.rpc.ServiceCaller;
import resto.tool.classconverter.BaseCodeGenerator;
import resto.tool.classconverter.ConverterConfig;
import resto.tool.classconverter.csharp.entities.CSharpEntitiesConverter;
import resto.tool.classconverter.csharp.servicies.CSharpServicesConverter;

public class CSharpGenerator extends BaseCodeGenerator {

    private static final String ENCODING_UTF_8 = "UTF-8";
    private static final String RESTO_ENTITIES_CS = "RestoEntities.cs";
    private static final String RESTO_SERVICES_CS = "RestoServices.cs";

    @NotNull
    private final ConverterConfig config;

    public CSharpGenerator(@NotNull final ConverterConfig config) {
        this.config = config;
    }

    @Override
    public void convertClasses(@NotNull final Collection<Class<?>> classes) {
        // Declared outside try so that finally can close it. It stays null if opening the file
        // fails, which is why finally checks for null.
        PrintWriter csPrintWriter = null;
        try {
            final File file = new File(config.getOutputDirectory(), RESTO_ENTITIES_CS);
            // FileOutputStream replaces any existing file. The explicit UTF-8 charset keeps the
            // Cyrillic header comments readable whatever the platform's default encoding is.
            csPrintWriter = new PrintWriter(
                    new OutputStreamWriter(new FileOutputStream(file), Charset.forName(ENCODING_UTF_8)));
            new CSharpEntitiesConverter(classes, config, csPrintWriter, errorsHolder).convert();
        } catch (final IOException e) {
            throw RestoException.rethrow(e);
        } finally {
            // Closing also flushes the PrintWriter buffer, so without it the end of the generated
            // file could be lost.
            if (csPrintWriter != null) {
                csPrintWriter.close();
            }
        }
    }

    @Override
    public void convertServices(@NotNull final Collection<ServiceCaller<?>> services) {
        PrintWriter csServicePrintWriter = null;
        try {
            final File file = new File(config.getOutputDirectory(), RESTO_SERVICES_CS);
            // Same open, convert, close sequence as convertClasses, but writing to
            // RestoServices.cs.
            csServicePrintWriter = new PrintWriter(
                    new OutputStreamWriter(new FileOutputStream(file), Charset.forName(ENCODING_UTF_8)));
            new CSharpServicesConverter(services, config, csServicePrintWriter, errorsHolder).convert();
        } catch (final IOException e) {
            throw RestoException.rethrow(e);
        } finally {
            if (csServicePrintWriter != null) {
                csServicePrintWriter.close();
            }
        }
    }
}
