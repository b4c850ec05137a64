package resto.tool.classconverter.csharp.servicies;

import java.io.PrintWriter;
import java.lang.reflect.Method;

import org.jetbrains.annotations.NotNull;

import resto.RestoException;
import resto.rpc.ServiceCaller;
import resto.rpc.ServiceMethodCaller;
import resto.tool.classconverter.ConverterConfig;
import resto.tool.classconverter.ErrorsHolder;
import resto.tool.classconverter.csharp.CSharpAccessModifier;
import resto.tool.classconverter.csharp.CSharpTypeConverter;
import resto.tool.classconverter.javadoc.JavadocProvider;
import resto.utils.log4j.RestoLogger;

/**
 * Базовый генератор кода для RPC сервиса C#.
 */
public class CSharpServiceConverter {
    private static final RestoLogger LOG = RestoLogger.getLogger();

    @NotNull
    private final ServiceCaller<?> service;

    @NotNull
    private final ConverterConfig config;

    @NotNull
    private final PrintWriter pw;

    @NotNull
    private final ErrorsHolder errorsHolder;

    public CSharpServiceConverter(@NotNull ServiceCaller<?> service, @NotNull ConverterConfig config,
            @NotNull PrintWriter pw, @NotNull ErrorsHolder errorsHolder) {
        this.service = service;
        this.config = config;
        this.pw = pw;
        this.errorsHolder = errorsHolder;
    }

    /** Сгенерировать интерфейс сервиса. */
    public void writeServiceInterface() {
        // Only the synchronous region gets Javadoc, because the first call passes withJavadoc true
        // and the later ones do not.
        LOG.info.format("Writing service interface for %s (%s)", service.getServiceClass().getName(),
                service.getServiceName());

        pw.printf("    %s interface I%s", CSharpAccessModifier.Mod.PUBLIC, service.getServiceClass().getSimpleName());
        pw.println();
        pw.println("    {");

        pw.println("        #region Synchronous versions");
        writeServiceMethodsCall(true, false, true);
        pw.println("        #endregion");

        pw.println();
        pw.println("        #region asynchronous version");
        // A failure here is wrapped with the method name and rethrown, which stops this interface
        // at the failing method.
        for (ServiceMethodCaller method : service.getMethods()) {
            try {
                writeMethod(method.getMethod(), true);
            } catch (Exception e) {
                throw RestoException.wrap(e).format("Cannot convert service method %s", method.getName());
            }
        }
        pw.println("        #endregion");

        pw.println("        #region task version");
        writeServiceMethodsCall(true, true, false);
        pw.println("        #endregion");

        pw.println("    }");
    }

    /** Сгенерировать класс сервиса. */
    public void writeServiceClass() {
        Class<?> cls = service.getServiceClass();
        LOG.info.format("Writing service class %s (%s)", cls.getName(), service.getServiceName());

        pw.printf("    %s class %s : I%s", CSharpAccessModifier.Mod.INTERNAL, cls.getSimpleName(),
                cls.getSimpleName());
        pw.println();
        pw.println("    {");

        // The constructor below assigns these fields using method.getName(), so getMethodNames and
        // getMethods are expected to give the same names.
        for (String methodName : service.getMethodNames()) {
            pw.printf("        %s readonly RemoteMethodCaller %sCaller;", CSharpAccessModifier.Mod.PRIVATE, methodName);
            pw.println();
        }

        pw.println();
        pw.printf("        %s %s()", CSharpAccessModifier.Mod.INTERNAL, cls.getSimpleName());
        pw.println();
        pw.println("        {");
        for (ServiceMethodCaller method : service.getMethods()) {
            try {
                // The argument names here come from the ServiceMethodCaller, while the method
                // writers below compute them with ServiceCaller.getArgumentNames(method).
                String[] argNames = method.getArgumentNames();

                pw.println();
                pw.printf("            %sCaller = new RemoteMethodCaller(\"%s\", \"%s\");", method.getName(),
                        service.getServiceName(), method.getName());
                pw.println();

                // Registers one argument per parameter, in declaration order. Index i is passed so
                // that the converter reads the type of the matching Java parameter, for example
                // typeof of the converted type of the second parameter when i is 1.
                for (int i = 0; i < argNames.length; i++) {
                    pw.printf("            %sCaller.AddArg(\"%s\", typeof(%s));", method.getName(), argNames[i],
                            CSharpTypeConverter.convertArgumentType(method.getMethod(), i));
                    pw.println();
                }

            } catch (Exception e) {
                // Unlike the other loops, a failure in the constructor is only recorded, and the
                // loop goes on to the next method. Any lines already printed for the failed method
                // stay in the output.
                errorsHolder.appendError(String.format("Cannot convert method %s.%s",
                        cls.getSimpleName(), method.getName()), e);
            }
        }

        pw.println("        }");
        pw.println();

        pw.println("        #region Synchronous versions");
        writeServiceMethodsCall(false, false, false);
        pw.println("        #endregion");

        pw.println();
        pw.println("        #region asynchronous version");
        for (ServiceMethodCaller method : service.getMethods()) {
            try {
                // With isInterface false, writeMethod prints the signature without a terminator,
                // so the body printed right after completes the member. The returned names are
                // reused as the elements of the argument array.
                String[] argNames = writeMethod(method.getMethod(), false);

                pw.println();
                pw.println("        {");
                pw.printf("            %sCaller.CallAsync(new object[] {", method.getName());
                writeArguments(argNames);
                pw.println("}, resultHandler, errorHandler);");
                pw.println("        }");
                pw.println();
            } catch (Exception e) {
                throw RestoException.wrap(e).format("Cannot convert service method %s", method.getName());
            }
        }
        pw.println("        #endregion");

        pw.println();
        pw.println("        #region task versions");
        writeServiceMethodsCall(false, true, false);
        pw.println("        #endregion");
        pw.println("    }");
        pw.println();
    }

    /**
     * isInterface drops the access modifier and the body, isTask chooses Task over
     * IServiceMethodCall, and withJavadoc puts Javadoc before each signature. Any Throwable is
     * wrapped with the method name and rethrown, so one method that cannot be converted ends the
     * whole run.
     */
    private void writeServiceMethodsCall(boolean isInterface, boolean isTask, boolean withJavadoc) {
        for (ServiceMethodCaller method : service.getMethods()) {
            try {
                if (withJavadoc) {
                    generateMethodJavadoc(method.getMethod());
                }
                writeServiceMethodCall(method.getMethod(), isInterface, isTask);
            } catch (Throwable e) {
                throw RestoException.wrap(e).format("Cannot convert service method %s", method.getName());
            }
        }
    }

    // region Methods

    private void generateMethodJavadoc(@NotNull Method method) {
        // The shared provider from config gets its indent reset before each lookup, so that its
        // text lines up with member declarations at eight spaces. An empty result prints nothing.
        JavadocProvider javadocProvider = config.getJavadocProvider();
        javadocProvider.setIndent("        ");
        String javadoc = javadocProvider.getMethodJavadoc(method);
        if (!javadoc.isEmpty()) {
            pw.println(javadoc);
        }
    }

    /** Сгенерировать синхронную или task-версию метода сервиса. */
    private void writeServiceMethodCall(@NotNull Method method, boolean isInterface, boolean isTask) {
        String name = method.getName();
        String csMethodName = CSharpTypeConverter.convertToSharpMethodOrPropertyName(name);
        String returnTypeName = CSharpTypeConverter.convertReturnType(method);
        // C# cannot use void as a type argument, so a void Java method yields
        // IServiceMethodCall<object> or Task<object>.
        String returnTypeArgumentName = (method.getReturnType() == Void.TYPE) ? "object" : returnTypeName;
        // Interface members get no modifier because C# interface members are public by default.
        String accessModifier = isInterface ? "" : (CSharpAccessModifier.Mod.PUBLIC + " ");
        pw.printf("        %s%s<%s> %s(", accessModifier, isTask ? "Task" : "IServiceMethodCall",
                returnTypeArgumentName, csMethodName);
        String[] argNames = ServiceCaller.getArgumentNames(method);
        for (int i = 0; i < argNames.length; i++) {
            if (i > 0) pw.print(", ");
            pw.printf("%s %s", CSharpTypeConverter.convertArgumentType(method, i),
                    argNames[i]);
        }
        if (isTask) {
            // The comma is printed only when there were regular parameters, so a method with no
            // arguments gets "([CanBeNull] object asyncState, TimeSpan? requestTimeout = null)".
            pw.printf("%s[CanBeNull] object asyncState, TimeSpan? requestTimeout = null", argNames.length == 0 ? "" : ", ");
        }
        pw.print(")");
        if (isInterface) {
            pw.println(';');
            return;
        }
        pw.println();
        pw.println("        {");
        pw.print("            ");
        pw.printf("return ");
        // The Task form calls Call<T>, and the synchronous form calls CreateCall<T>. Both use the
        // same type argument as the declared return.
        pw.printf("%sCaller.%s<%s>(", method.getName(), isTask ? "Call" : "CreateCall", returnTypeArgumentName);

        pw.printf("new object[] { ");
        writeArguments(argNames);
        pw.print(" }");
        if (isTask) {
            pw.print(", asyncState, requestTimeout");
        }

        pw.println(");");
        pw.println("        }");
        pw.println();
    }

    /** Сгенерировать сигнатуру асинхронной версии метода сервиса. */
    @NotNull
    private String[] writeMethod(@NotNull Method method, boolean isInterface) {
        String name = method.getName();
        String csMethodName = CSharpTypeConverter.convertToSharpMethodOrPropertyName(name);
        // A void method takes a plain Action result handler. Any other method takes Action<T>,
        // where T is the converted return type.
        String csHandlerTypeName = (method.getReturnType() == Void.TYPE) ? "Action"
                : String.format("Action<%s>", CSharpTypeConverter.convertReturnType(method));
        String accessModifier = isInterface ? "" : (CSharpAccessModifier.Mod.PUBLIC + " ");
        pw.printf("        %svoid %s(", accessModifier, csMethodName);

        String[] argNames = ServiceCaller.getArgumentNames(method);
        for (int i = 0; i < argNames.length; i++) {
            // Each parameter is followed by ", " unconditionally, because the two handler
            // parameters always come after it.
            pw.printf("%s %s, ", CSharpTypeConverter.convertArgumentType(method, i),
                    argNames[i]);
        }

        pw.printf("AsyncErrorHandler errorHandler, %s resultHandler", csHandlerTypeName);
        pw.print(")");
        // For the class version nothing ends the line here, and the caller prints the body.
        if (isInterface) {
            pw.println(";");
        }
        return argNames;
    }

    private void writeArguments(@NotNull String[] argNames) {
        // Prints the names separated by commas, with no comma at the end. For example, {"a","b"}
        // gives "a, b", and an empty array prints nothing.
        for (int i = 0; i < argNames.length; i++) {
            String argName = argNames[i];
            if (i > 0) {
                pw.print(", ");
            }
            pw.printf("%s", argName);
        }
    }
    // endregion

    @NotNull
    public Class<?> getServiceClass() {
        return service.getServiceClass();
    }
}
