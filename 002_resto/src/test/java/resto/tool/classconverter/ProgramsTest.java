/*
 * The class runs the converter once over compiled sample classes and their sources, copied into a
 * shared temporary directory. Four tests then check that run's exit code, its output and the two
 * generated C# files. Each of the remaining tests starts one more program in its own per-test
 * directory: the localization key replacer on a hand-written Java file, and the Ant stub with no
 * arguments. Every program is launched through run, which merges stdout and stderr into one UTF-8
 * string and returns it with the exit code.
 */
package resto.tool.classconverter;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import resto.localization.LocalizationKeysReplacer;

/**
 * The three programs, each run by its main in a new JVM whose working directory is a temporary one.
 */
class ProgramsTest {

    /**
     * The same relative path is used under the compiled test classes and under src/test/java, so
     * classes and sources land at matching paths under build/classes and src.
     */
    private static final String SAMPLE = "resto/tool/classconverter/sample";

    /**
     * Static, so JUnit creates it once for the whole class; it is the working directory of the
     * single converter run that all converter tests read.
     */
    @TempDir
    static Path converterDir;
    /**
     * Set in runClassConverter before any test runs.
     */
    private static Run converter;

    /**
     * A fresh directory for each test method, used by the tests that run the other programs.
     */
    @TempDir
    Path dir;

    /**
     * exit is the process exit code; output is stdout and stderr combined.
     */
    private record Run(int exit, String output) {}

    /**
     * Runs once before all tests, so the four converter tests only read the results of one shared
     * conversion.
     */
    @BeforeAll
    static void runClassConverter() throws Exception {
        final Path classes = converterDir.resolve("build/classes");
        // The directory this test class was loaded from, taken from its code source; going through
        // toURI decodes escaped characters in the location.
        final Path testClasses = Path.of(ProgramsTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        copyDir(testClasses.resolve(SAMPLE), classes.resolve(SAMPLE));
        // This relative path is resolved against the test JVM's working directory, so the test
        // must run from the module root for the sample sources to be found.
        copyDir(Path.of("src/test/java").resolve(SAMPLE), converterDir.resolve("src").resolve(SAMPLE));
        // The converter runs with converterDir as its working directory, so the relative argument
        // out puts its files where out() looks. Front reappears in the IFrontServiceClientFactory
        // name checked in the services test.
        converter = run(converterDir, ClassConverter.class, "-cos", "out", "-cd", classes.toString(), "-mc", "Front");
    }

    @Test
    void classConverterWritesBothFilesAndFailsWithSummary() {
        // SampleFinal, SamplePrivate and SampleBrokenService fail to convert, so the exit code
        // must be nonzero while both files are still written; the output is shown if the converter
        // exits with 0.
        assertNotEquals(0, converter.exit(), converter.output());
        assertTrue(Files.exists(out("RestoEntities.cs")) && Files.exists(out("RestoServices.cs")));
        assertContains(converter.output(), "There were errors: Cannot convert data class resto.tool.classconverter.sample.SampleFinal: "
                + "Data class must not be final", "SamplePrivate: Data class's constructor must be protected or public",
                "Cannot convert service class resto.tool.classconverter.sample.SampleBrokenService");
    }

    @Test
    void enumBecomesClassWithConstantsAndResourceIds() throws Exception {
        // Expected text uses \n line endings and four spaces per nesting level. RED (1) keeps its
        // javadoc after the "name not localized!" marker, while GREEN (2) has only the marker.
        assertContains(Files.readString(out("RestoEntities.cs")),
                "    /// <summary>\n    /// Цвет.\n    /// </summary>\n"
                        + "    [DataClass(\"SampleColor\")]\n    [EnumClass]\n    public partial class SampleColor\n",
                "        /// name not localized!\n        /// Красный.\n        /// </summary>\n"
                        + "        public static readonly SampleColor RED = new SampleColor(\"RED\", 1);\n"
                        + "        /// <summary>\n        /// name not localized!\n        /// </summary>\n"
                        + "        public static readonly SampleColor GREEN = new SampleColor(\"GREEN\", 2);\n",
                "this.__nameResId = \"SAMPLECOLOR_NAME_\" + __value;");
    }

    @Test
    void dataClassGetsFieldsConstructorsAndProperties() throws Exception {
        final String entities = Files.readString(out("RestoEntities.cs"));
        // Field defaults are carried over, such as 10m for the decimal, and the list field becomes
        // readonly with a new List; the constructor takes only id, name and color.
        assertContains(entities,
                "    /// Заказ с <b>HTML</b>.\n    /// </summary>\n    [DataClass(\"SampleOrder\")]\n"
                        + "    public partial class SampleOrder : Entity\n    {\n"
                        + "        private string name;\n        private decimal? price = 10m;\n"
                        + "        private string comment = \"нет\";\n        private bool active = true;\n"
                        + "        private readonly List<string> items = new List<string>();\n        private SampleColor color;\n"
                        + "        private string code;\n\n",
                // без серверного поля serverNote и поля code с createConstructorArg = false
                "        public SampleOrder(Guid? id, string name, SampleColor color) : base(id)\n        {\n"
                        + "            this.name = name;\n            this.color = color;\n        }\n\n",
                // this.: поле value не спутать с параметром сеттера
                "        /// <summary>\n        /// Название.\n        /// </summary>\n        [NotNull]\n"
                        + "        public string Name\n        {\n            get { return this.name; }\n"
                        + "            set { this.name = value; }\n        }\n\n        public decimal? Price\n",
                "        [NotNull]\n        public List<string> Items\n        {\n            get { return this.items; }\n        }\n",
                "            AddType(typeof(List<>), \"java.util.ArrayList\");\n",
                "            AddType(typeof(SampleOrder));\n");
        // serverNote must appear nowhere in the file, and the failed SampleFinal must produce no
        // class.
        assertFalse(entities.contains("serverNote") || entities.contains("class SampleFinal"), entities);
    }

    @Test
    void servicesConvertAndMethodWithoutArgIsReported() throws Exception {
        // Each method appears twice: as an IServiceMethodCall in the interface and as an
        // asynchronous form with an error handler and a result handler; a method whose result is
        // void maps to object and Action.
        assertContains(Files.readString(out("RestoServices.cs")),
                "        IServiceMethodCall<object> Close(SampleOrder order);\n"
                        + "        /// <summary>\n        /// Заказы цвета.\n        /// </summary>\n"
                        + "        IServiceMethodCall<List<SampleOrder>> FindOrders(SampleColor color, int? limit);\n",
                "        void Close(SampleOrder order, AsyncErrorHandler errorHandler, Action resultHandler);\n",
                "        public static IFrontServiceClientFactory InstanceInternal;\n",
                // параметр с типом-переменной
                "        /// Сохранить заказ.\n        /// </summary>\n        IServiceMethodCall<object> Store(T order);\n",
                "            findOrdersCaller = new RemoteMethodCaller(\"orders\", \"findOrders\");\n"
                        + "            findOrdersCaller.AddArg(\"color\", typeof(SampleColor));\n"
                        + "            findOrdersCaller.AddArg(\"limit\", typeof(int?));\n");
        // The parameter without @Arg is reported by its index, counted from 0.
        assertContains(converter.output(), "Cannot convert method SampleBrokenService.touch: Annotation @Arg not present for arg #0");
    }

    @Test
    void localizationKeysReplacerPutsEnumConstants() throws Exception {
        // The file sits in folder a to match the package declaration written into it.
        final Path file = dir.resolve("a/Drv.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "package a;\n\nclass Drv {\n    String s = getMessage12(\"OPOSPrinterDriver\");\n"
                + "    String t = getMessage12(\"Unknown\");\n}\n");
        // The replacer gets no arguments, so it must find a/Drv.java from its working directory
        // alone.
        assertEquals(0, run(dir, LocalizationKeysReplacer.class).exit());
        // Only the OPOSPrinterDriver literal becomes a RestoServerResources constant, and Unknown
        // stays a string. The import is inserted right after the package semicolon, with no
        // newline before it.
        assertEquals("package a;import resto.localization.generated.RestoServerResources;\n\n\nclass Drv {\n"
                + "    String s = getMessage12(RestoServerResources.OPOSPrinterDriver);\n"
                + "    String t = getMessage12(\"Unknown\");\n}\n", Files.readString(file));
    }

    @Test
    void antStubLogsItsMessage() throws Exception {
        // The stub runs with no arguments and must exit with 0 and print its message.
        final Run stub = run(dir, ClassConverterAntStub.class);
        assertTrue(stub.exit() == 0 && stub.output().contains("Classes converted using ant target \"convert\""), stub.output());
    }

    private static Run run(Path dir, Class<?> mainClass, String... args) throws Exception {
        // The child uses the java binary of the running JDK and this JVM's classpath, so it sees
        // the same program and sample classes.
        final List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), mainClass.getName()));
        command.addAll(List.of(args));
        // With stderr merged into stdout there is one stream to drain; reading it to the end
        // before waitFor keeps the child from blocking on a full pipe.
        final Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        final String output = new String(process.getInputStream().readAllBytes(), UTF_8);
        return new Run(process.waitFor(), output);
    }

    private static Path out(String file) {
        return converterDir.resolve("out").resolve(file);
    }

    /**
     * Each part is checked on its own so a failure names the missing part; the message supplier is
     * only evaluated on failure.
     */
    private static void assertContains(String text, String... parts) {
        for (final String part : parts) {
            assertTrue(text.contains(part), () -> "Missing:\n" + part + "\nin:\n" + text);
        }
    }

    /**
     * A flat copy of the direct entries of from: Files.copy creates only an empty directory for a
     * subdirectory, and it throws if a target already exists.
     */
    private static void copyDir(Path from, Path to) throws Exception {
        Files.createDirectories(to);
        try (Stream<Path> files = Files.list(from)) {
            // The cast lets a for loop walk the stream inside try-with-resources, which closes the
            // directory listing.
            for (final Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, to.resolve(file.getFileName().toString()));
            }
        }
    }
}
