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

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import resto.localization.LocalizationKeysReplacer;
import resto.tool.classconverter.sample.SampleOrder;

/**
 * The three programs, each run by its main in a new JVM whose working directory is a temporary one.
 */
class ProgramsTest {

    private static final String SAMPLE = "resto/tool/classconverter/sample";

    @TempDir
    Path dir;

    @Test
    void classConverterWritesEntitiesAndServicesAndFailsWithSummary() throws Exception {
        final Path classes = dir.resolve("build/classes");
        final Path testClasses = Path.of(SampleOrder.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        copyDir(testClasses.resolve(SAMPLE), classes.resolve(SAMPLE));
        copyDir(Path.of("src/test/java").resolve(SAMPLE), dir.resolve("src").resolve(SAMPLE));

        final String output = run(1, ClassConverter.class, "-cos", "out", "-cd", classes.toString(), "-mc");
        // Both broken classes are in the summary, the others are converted.
        assertTrue(output.contains("There were errors: Cannot convert data class resto.tool.classconverter.sample.SampleFinal: "
                + "Data class must not be final"), output);
        assertTrue(output.contains("SamplePrivate: Data class's constructor must be protected or public"), output);

        final String entities = Files.readString(dir.resolve("out/RestoEntities.cs"));
        assertContains(entities,
                "    /// <summary>\n    /// Цвет, см. <see cref=\"SampleOrder.Color\"/>.\n    /// </summary>\n"
                        + "    [DataClass(\"SampleColor\")]\n    [EnumClass]\n    public partial class SampleColor\n",
                "        /// name not localized!\n        /// Красный.\n        /// </summary>\n"
                        + "        public static readonly SampleColor RED = new SampleColor(\"RED\", 1);\n"
                        + "        /// <summary>\n        /// name not localized!\n        /// </summary>\n"
                        + "        public static readonly SampleColor GREEN = new SampleColor(\"GREEN\", 2);\n",
                "this.__nameResId = \"SAMPLECOLOR_NAME_\" + __value;",
                "    /// Заказ с <b>HTML</b>.\n    /// </summary>\n    [DataClass(\"SampleOrder\")]\n"
                        + "    public partial class SampleOrder : Entity\n    {\n"
                        + "        private string name;\n        private decimal? price = 10m;\n"
                        + "        private string comment = \"нет\";\n        private bool active = true;\n"
                        + "        private readonly List<string> items = new List<string>();\n        private SampleColor color;\n\n"
                        + "        public SampleOrder()\n        {\n        }\n\n"
                        + "        public SampleOrder(Guid? id, string name, SampleColor color) : base(id)\n        {\n"
                        + "            this.name = name;\n            this.color = color;\n        }\n\n"
                        + "        /// <summary>\n        /// Название.\n        /// </summary>\n        [NotNull]\n"
                        + "        public string Name\n        {\n            get { return name; }\n            set { name = value; }\n        }\n",
                "        [NotNull]\n        public List<string> Items\n        {\n            get { return items; }\n        }\n",
                "            AddType(typeof(List<>), \"java.util.ArrayList\");\n",
                "            AddType(typeof(SampleOrder));\n");
        assertFalse(entities.contains("serverNote") || entities.contains("class SampleFinal"), entities);

        assertContains(Files.readString(dir.resolve("out/RestoServices.cs")),
                "        IServiceMethodCall<object> Close(SampleOrder order);\n"
                        + "        /// <summary>\n        /// Заказы цвета.\n        /// </summary>\n"
                        + "        /// <param name=\"color\">цвет</param>\n        /// <returns>заказы</returns>\n"
                        + "        IServiceMethodCall<List<SampleOrder>> FindOrders(SampleColor color, int? limit);\n",
                "        void Close(SampleOrder order, AsyncErrorHandler errorHandler, Action resultHandler);\n",
                "            findOrdersCaller = new RemoteMethodCaller(\"orders\", \"findOrders\");\n"
                        + "            findOrdersCaller.AddArg(\"color\", typeof(SampleColor));\n"
                        + "            findOrdersCaller.AddArg(\"limit\", typeof(int?));\n");
    }

    @Test
    void localizationKeysReplacerPutsEnumConstants() throws Exception {
        final Path file = dir.resolve("a/Drv.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "package a;\n\nclass Drv {\n    String s = getMessage12(\"OPOSPrinterDriver\");\n"
                + "    String t = getMessage12(\"Unknown\");\n}\n");
        run(0, LocalizationKeysReplacer.class);
        assertEquals("package a;import resto.localization.generated.RestoServerResources;\n\n\nclass Drv {\n"
                + "    String s = getMessage12(RestoServerResources.OPOSPrinterDriver);\n"
                + "    String t = getMessage12(\"Unknown\");\n}\n", Files.readString(file));
    }

    @Test
    void antStubLogsItsMessage() throws Exception {
        assertTrue(run(0, ClassConverterAntStub.class).contains("Classes converted using ant target \"convert\""));
    }

    private String run(int expectedExit, Class<?> mainClass, String... args) throws Exception {
        final List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), mainClass.getName()));
        command.addAll(List.of(args));
        final Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        final String output = new String(process.getInputStream().readAllBytes(), UTF_8);
        final int exit = process.waitFor();
        if (expectedExit == 0) {
            assertEquals(0, exit, output);
        } else {
            assertNotEquals(0, exit, output);
        }
        return output;
    }

    private static void assertContains(String text, String... parts) {
        for (final String part : parts) {
            assertTrue(text.contains(part), () -> "Missing:\n" + part + "\nin:\n" + text);
        }
    }

    private static void copyDir(Path from, Path to) throws Exception {
        Files.createDirectories(to);
        try (Stream<Path> files = Files.list(from)) {
            for (final Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, to.resolve(file.getFileName().toString()));
            }
        }
    }
}
