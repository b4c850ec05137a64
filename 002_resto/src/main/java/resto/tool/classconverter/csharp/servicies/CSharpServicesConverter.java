/*
 * Writes one C# source file covering a collection of RPC services: a header, a service factory,
 * then every service's interface and class, and a footer. The factory has three parts. A public
 * interface has one getter per service. An internal implementation keeps a Lazy field per service
 * that builds the generated service class on first use. A public static class forwards static
 * properties to a factory instance. Per-service failures in every loop are added to the
 * ErrorsHolder and skipped, so the remaining services are still written.
 */
package resto.tool.classconverter.csharp.servicies;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.springframework.util.StringUtils;

import resto.rpc.ServiceCaller;
import resto.tool.classconverter.ConverterConfig;
import resto.tool.classconverter.ErrorsHolder;
import resto.tool.classconverter.csharp.CSharpAccessModifier;
import resto.tool.classconverter.csharp.CSharpBaseConverter;
import resto.utils.log4j.RestoLogger;

/**
 * Генератор кода RPC сервисов C#.
 */
public class CSharpServicesConverter extends CSharpBaseConverter {
    private static final RestoLogger LOG = RestoLogger.getLogger();

    @NotNull
    private final Collection<ServiceCaller<?>> services;

    public CSharpServicesConverter(@NotNull Collection<ServiceCaller<?>> services, @NotNull ConverterConfig config,
                                   @NotNull PrintWriter pw, @NotNull ErrorsHolder errorsHolder) {
        super(config, pw, errorsHolder);
        this.services = services;
    }

    @Override
    public void convert() {
        writeCSharpHeader();
        writeServiceFactory();
        convertServices();
        writeCSharpFooter();
    }

    /** Сгенерировать фабрику сервисов. */
    private void writeServiceFactory() {
        LOG.info("Creating service client factory");

        // The base name is passed through withModuleCode, so the factory types vary with the base
        // converter's module code.
        pw.println("    " + CSharpAccessModifier.Mod.PUBLIC + " interface " + getInterfaceName("ServiceClientFactory"));
        pw.println("    {");
        writeServiceFactoryGetters();
        pw.println("    }");
        pw.println();

        pw.println("    " + CSharpAccessModifier.Mod.INTERNAL + " class " + withModuleCode("ServiceClientFactoryInternal") + " : " + getInterfaceName("ServiceClientFactory"));
        pw.println("    {");
        writeServiceFactoriesImplFields();
        writeServiceFactoriesImplGetters();
        pw.println("    }");
        pw.println();

        pw.println("    " + CSharpAccessModifier.Mod.PUBLIC + " static class " + withModuleCode("ServiceClientFactory"));
        pw.println("    {");
        // Under NETSTANDARD2_0, the instance is the public static field InstanceInternal, which
        // the generated code only reads and never assigns. In other builds, it is resolved from
        // DiHelper.Container on every access.
        pw.println("#if NETSTANDARD2_0");
        pw.println("        public static " + getInterfaceName("ServiceClientFactory") + " InstanceInternal;");
        pw.println("#endif");
        pw.println("        " + CSharpAccessModifier.Mod.PRIVATE + " static " + getInterfaceName("ServiceClientFactory") + " Instance");
        pw.println("        {");
        pw.println("            get {");
        pw.println("#if NETSTANDARD2_0");
        pw.println("                 return InstanceInternal;");
        pw.println("#else");
        pw.println("                 return DiHelper.Container.Resolve<" + getInterfaceName("ServiceClientFactory") + ">();");
        pw.println("#endif");
        pw.println("            }");
        pw.println("        }");

        writeServiceFactoriesGettersImpl();

        pw.println("    }");
    }

    @NotNull
    private String getInterfaceName(@NotNull String defaultName) {
        // Places 'I' before whatever withModuleCode returns. Because the other operand is a
        // String, the char is concatenated rather than added as a number.
        return 'I' + withModuleCode(defaultName);
    }

    private void writeServiceFactoryGetters() {
        for (ServiceCaller<?> service : services) {
            try {
                String name = service.getServiceClass().getSimpleName();
                pw.printf("        I%s %s { get; } ", name, name);
                pw.println();
            } catch (Exception e) {
                errorsHolder.appendError(String.format("Cannot add getter to service %s",
                        service.getServiceClass().getName()), e);
            }
        }
    }

    private void writeServiceFactoriesImplFields() {
        for (ServiceCaller<?> service : services) {
            try {
                String name = service.getServiceClass().getSimpleName();
                // The backing field is the simple name with its first letter made lower case, for
                // example orderService for OrderService. The Lazy calls the parameterless
                // constructor that writeServiceClass emits, and it does so only on the first read
                // of Value.
                pw.printf("        %s readonly Lazy<I%s> %s = new Lazy<I%s>(() => new %s());", CSharpAccessModifier.Mod.PRIVATE, name, StringUtils.uncapitalize(name), name, name);
                pw.println();
            } catch (Exception e) {
                errorsHolder.appendError(String.format("Cannot add field for service %s",
                        service.getServiceClass().getName()), e);
            }
        }
    }

    private void writeServiceFactoriesImplGetters() {
        for (ServiceCaller<?> service : services) {
            try {
                String name = service.getServiceClass().getSimpleName();
                // An expression-bodied property returns the Lazy's Value, so every read after the
                // first returns the same instance.
                pw.printf("        %s I%s %s => %s.Value;", CSharpAccessModifier.Mod.PUBLIC, name, name, StringUtils.uncapitalize(name));
                pw.println();
            } catch (Exception e) {
                errorsHolder.appendError(String.format("Cannot add getter to service %s",
                        service.getServiceClass().getName()), e);
            }
        }
    }

    private void writeServiceFactoriesGettersImpl() {
        for (ServiceCaller<?> service : services) {
            try {
                String name = service.getServiceClass().getSimpleName();
                pw.printf("        %s static I%s %s ", CSharpAccessModifier.Mod.PUBLIC, name, name);
                pw.println();
                pw.println("        {");
                // Each static getter reads Instance again, so the factory lookup above runs on
                // every service access.
                pw.printf("            get { return Instance.%s; } ", name);
                pw.println();
                pw.println("        }");
            } catch (Exception e) {
                errorsHolder.appendError(String.format("Cannot add getter to service %s",
                        service.getServiceClass().getName()), e);
            }
        }
    }

    /** Сгенерировать интерфейсы и классы сервисов. */
    private void convertServices() {
        // The converters are collected into a list because they are iterated twice, once for
        // interfaces and once for classes.
        Iterable<CSharpServiceConverter> serviceGenerators = services
                .stream()
                .map(service -> new CSharpServiceConverter(service, config, pw, errorsHolder))
                .collect(Collectors.toList());

        // The interfaces of all services are written before any class.
        convertServices(serviceGenerators, CSharpServiceConverter::writeServiceInterface);
        convertServices(serviceGenerators, CSharpServiceConverter::writeServiceClass);
    }

    private void convertServices(@NotNull Iterable<CSharpServiceConverter> serviceGenerators,
                                 @NotNull Consumer<CSharpServiceConverter> operation) {
        // Catching per service keeps a failed service from stopping the others. Whatever it had
        // already written stays in the output.
        for (CSharpServiceConverter serviceGenerator : serviceGenerators) {
            try {
                operation.accept(serviceGenerator);
            } catch (Exception e) {
                errorsHolder.appendError(String.format("Cannot convert service class %s",
                        serviceGenerator.getServiceClass().getName()), e);
            }
        }
    }

}
