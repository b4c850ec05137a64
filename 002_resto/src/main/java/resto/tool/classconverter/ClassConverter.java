/*
 * Command-line entry point that generates C# sources for the entity classes and remote services
 * found in given class directories. main parses the options, opens a Spring context for the
 * message source and builds a ConverterConfig. process then installs a runtime context that needs
 * no database, plus a service locator holding the services conversion relies on. It runs
 * CSharpGenerator inside that locator, and errors the generator collects end in one exception that
 * leaves main.
 */
package resto.tool.classconverter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.jetbrains.annotations.NotNull;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import resto.RestoEnvironment;
import resto.RestoProperties;
import resto.core.MapServiceLocator;
import resto.core.RestoServiceLocator;
import resto.db.ClassPathEntityClassesResolver;
import resto.db.PathEntityClassesResolver;
import resto.db.XmlCacheHolder;
import resto.db.metadata.ClassesRegistry;
import resto.db.metadata.SetClassRegistry;
import resto.localization.MessageSourceAdapter;
import resto.rpc.RemoteService;
import resto.rpc.ServiceCaller;
import resto.rpc.ServiceMethodCallerFactory;
import resto.rpc.ServiceMethodCallerUtilityImpl;
import resto.server.RuntimeContext;
import resto.tool.args.CmdArguments;
import resto.tool.classconverter.csharp.CSharpGenerator;
import resto.tool.classconverter.csharp.CSharpJavadocConverter;
import resto.tool.classconverter.javadoc.JavadocProvider;
import resto.tool.classconverter.javadoc.StandardSourceProvider;
import resto.utils.FileUtil;
import resto.utils.log4j.LoggerSetupHelper;
import resto.utils.log4j.MockRestoLoggingProperties;
import resto.utils.log4j.NullSummaryCollectorImpl;
import resto.utils.log4j.RestoLogger;

public class ClassConverter {

    private static final RestoLogger LOG = RestoLogger.getLogger();

    @NotNull
    private ConverterConfig config;

    public ClassConverter(@NotNull final ConverterConfig config) {
        this.config = config;
    }


    public static void main(final String[] args) throws Exception {
        LoggerSetupHelper.initLogger(new File("logs"), new MockRestoLoggingProperties());
        // All three options are mandatory; classes-dirs holds several paths joined by ';', which
        // are split below.
        final Option opOutputDir = Option.builder("cos").longOpt("cs-output-dir").required(true).hasArg(true).desc(
                "Path where the generated files to be stored").build();
        final Option opClassesDir = Option.builder("cd").longOpt("classes-dirs").required(true).hasArg(true).desc(
                "Paths with classes to be converted. Each path is separated by ';'").build();
        final Option opModuleCode = Option.builder("mc").longOpt("module-code").required(true).hasArg(true).optionalArg(
                true).desc("String code of a server module with classes").build();

        final CommandLine cmd = CmdArguments
                .parse(ClassConverter.class, args, opOutputDir, opClassesDir, opModuleCode);

        final File csOutputDir = CmdArguments.toFileStrict(cmd, opOutputDir);
        final List<File> classesDirs = CmdArguments.toFileListStrict(cmd, opClassesDir, ";");
        final String code = CmdArguments.toStringOrEmpty(cmd, opModuleCode);

        // Create context
        try (final AbstractApplicationContext context = new ClassPathXmlApplicationContext(
                new String[]{"spring/classconverter.xml"}, true)) {

            // The message source comes from the Spring context, which try-with-resources closes
            // once processing ends or fails.
            final MessageSourceAdapter messageSourceAdapter = context
                    .getBean("messageSourceAdapter", MessageSourceAdapter.class);
            // Javadoc is read from sources under the same directories that are scanned for
            // classes, and converted by CSharpJavadocConverter.
            final JavadocProvider javadocProvider = new JavadocProvider(new StandardSourceProvider(classesDirs),
                    new CSharpJavadocConverter());
            final ConverterConfig config = new ConverterConfig(csOutputDir, code,
                    new PathEntityClassesResolver(classesDirs), javadocProvider, messageSourceAdapter);
            final ClassConverter classConverter = new ClassConverter(config);

            // Process
            classConverter.process();
        }
    }

    private void process() {
        // The output directory must exist before any file is generated.
        FileUtil.checkedMakeDir(config.getOutputDirectory());

        // Make fake runtime context
        final ClassConverterRuntimeContext runtimeContext = new ClassConverterRuntimeContext();
        // Installed globally, so code reading the runtime context during conversion sees the
        // settings of ClassConverterRuntimeContext.
        RuntimeContext.setRuntimeContext(runtimeContext);
        final RestoEnvironment environment = new RestoEnvironment(runtimeContext, new NullSummaryCollectorImpl());

        // Create fake services
        final RestoProperties restoProperties = new RestoProperties(environment);

        final ClassesRegistry classRegistry = new SetClassRegistry();

        // Each service added here is what conversion code can look up; the class registry goes in
        // empty and is filled inside the locator run below.
        final MapServiceLocator serviceLocator = new MapServiceLocator();
        serviceLocator.add(new ClassPathEntityClassesResolver());
        serviceLocator.add(classRegistry);
        serviceLocator.add(environment);
        serviceLocator.add(restoProperties);
        serviceLocator.add(config.getMessageSourceAdapter());
        serviceLocator.add(new XmlCacheHolder(true));
        serviceLocator.add(new ServiceMethodCallerFactory(new ServiceMethodCallerUtilityImpl()));

        // Process in context
        RestoServiceLocator.runWithLocator(serviceLocator, () -> {
            // Get data classes
            final List<Class<?>> classesToConvert = new LinkedList<>(config.getClassesResolver().getEntityClasses());
            // Sorting by fully qualified name keeps the processing order stable between runs,
            // whatever order the resolver returns.
            classesToConvert.sort(Comparator.comparing(Class::getName));
            LOG.info.format("Found %s classes to convert", classesToConvert.size());
            // Registered before generation, so registry lookups during conversion see exactly this
            // set.
            classRegistry.setClasses(classesToConvert);

            // Remote services
            final Collection<ServiceCaller<?>> servicesToConvert = new ArrayList<>();
            for (final Class<?> service : classesToConvert) {
                // Remote services are picked from the same class list, so a @RemoteService class
                // is passed both as a class and as a service.
                if (service.isAnnotationPresent(RemoteService.class)) {
                    servicesToConvert.add(ServiceCaller.of(service));
                }
            }

            // Use generator
            final CSharpGenerator generator = new CSharpGenerator(config);
            // Throws the generator's summary exception when any class or service failed, which
            // ends main with that error.
            generator.convert(classesToConvert, servicesToConvert);
        });
    }

    /**
     * Runtime settings for a conversion run: no database and loadClasses off. Its override
     * properties disable background tasks, set create-fresh-db and keep zero startup log archives.
     */
    private static class ClassConverterRuntimeContext extends RuntimeContext {
        public ClassConverterRuntimeContext() {
            usesDatabase = false;
            loadClasses = false;
            getOverrideProperties().setProperty("disable-background-tasks", "true");
            getOverrideProperties().setProperty("create-fresh-db", "true");
            getOverrideProperties().setProperty("startup-log-max-archive-count", "0");
        }
    }
}
