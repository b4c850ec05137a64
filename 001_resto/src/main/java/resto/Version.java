package resto;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Version string constants. LOCAL_VERSION_LONG appends, via %tQ, the milliseconds since the epoch
 * at class load, so it differs on every start.
 */
public class Version {

    /**
     * Общая версия с отметкой времени создания
     */
    public static final String LOCAL_VERSION_LONG = String.format("9.1.0.0.%tQ", new Date());

    /**
     * Версии пактов
     */
    private static final String V_3_8 = "3.8";
    /**
     * Constants up to 8.0 are private and can only be referenced inside this class.
     */
    private static final String V_3_9 = "3.9";
    private static final String V_4_0 = "4.0";
    private static final String V_4_1 = "4.1";
    private static final String V_4_2 = "4.2";
    private static final String V_4_3 = "4.3";
    private static final String V_4_4 = "4.4";
    private static final String V_4_5 = "4.5";
    private static final String V_5_0 = "5.0";
    private static final String V_5_1 = "5.1";
    private static final String V_5_2 = "5.2";
    private static final String V_5_3 = "5.3";
    private static final String V_5_4 = "5.4";
    private static final String V_5_5 = "5.5";
    private static final String V_6_0 = "6.0";
    private static final String V_6_1 = "6.1";
    private static final String V_6_2 = "6.2";
    private static final String V_6_3 = "6.3";
    private static final String V_6_4 = "6.4";
    private static final String V_7_0 = "7.0";
    private static final String V_7_1 = "7.1";
    private static final String V_7_2 = "7.2";
    private static final String V_7_3 = "7.3";
    private static final String V_7_4 = "7.4";
    private static final String V_7_5 = "7.5";
    private static final String V_7_6 = "7.6";
    private static final String V_7_7 = "7.7";
    private static final String V_7_8 = "7.8";
    private static final String V_7_9 = "7.9";
    private static final String V_8_0 = "8.0";
    /**
     * From 8.1 on the constants are public.
     */
    public static final String V_8_1 = "8.1";
    public static final String V_8_2 = "8.2";
    public static final String V_8_3 = "8.3";
    public static final String V_8_4 = "8.4";
    public static final String V_8_5 = "8.5";
    public static final String V_8_6 = "8.6";
    public static final String V_8_7 = "8.7";
    public static final String V_8_8 = "8.8";
    public static final String V_8_9 = "8.9";
    public static final String V_9_0 = "9.0";
    /**
     * Equals getOfficialVersion() of the current build, since LOCAL_VERSION_LONG begins with
     * "9.1".
     */
    public static final String V_9_1 = "9.1";
    public static final String V_9_2 = "9.2";
    public static final String V_9_3 = "9.3";
    public static final String V_9_4 = "9.4";
    public static final String V_9_5 = "9.5";
    public static final String V_9_6 = "9.6";
    public static final String V_9_7 = "9.7";
    public static final String V_9_8 = "9.8";
    public static final String V_9_9 = "9.9";

    /**
     * Версия текущей сборки, разобранная из LOCAL_VERSION_LONG.
     */
    private static final Version CURRENT = new Version(LOCAL_VERSION_LONG);

    /**
     * Set once by the constructor; for the current build major is 9, minor 1, build 0 and revision
     * 0.
     */
    private final int major;
    private final int minor;
    private final int build;
    private final int revision;
    /**
     * Holds the instant of class load taken from the fifth part, not a compile time.
     */
    @NotNull
    private final DateTime buildTime;

    /**
     * Parses "major.minor.build.revision.buildMillis".
     */
    private Version(String longVersion) {
        // The dot is escaped because split takes a regex. A bare "." would match every character
        // and leave no parts, so parts[0] would throw. Example: "9.1.0.0.1718000000000" yields
        // five parts. Fewer parts throw ArrayIndexOutOfBoundsException, non-digits throw
        // NumberFormatException, and extra parts are ignored.
        String[] parts = longVersion.split("\\.");
        major = Integer.parseInt(parts[0]);
        minor = Integer.parseInt(parts[1]);
        build = Integer.parseInt(parts[2]);
        revision = Integer.parseInt(parts[3]);
        // Parsed as long because epoch milliseconds exceed the int range; the DateTime uses the
        // JVM default zone.
        buildTime = new DateTime(Long.parseLong(parts[4]));
    }

    @NotNull
    public static Version getCurrentVersion() {
        // Always the same instance, created once during class initialization.
        return CURRENT;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getBuild() {
        return build;
    }

    public int getRevision() {
        return revision;
    }

    @NotNull
    public DateTime getBuildTime() {
        return buildTime;
    }

    /**
     * Официальная версия: "9.1".
     */
    @NotNull
    public String getOfficialVersion() {
        // Concatenation prints the parsed ints, so any leading zeros in the source text would be
        // dropped.
        return major + "." + minor;
    }

    /**
     * Четыре части, как ключи версий протокола: "9.1.0.0".
     */
    @NotNull
    public String getShortDescription() {
        return getOfficialVersion() + "." + build + "." + revision;
    }

    /**
     * С отметкой времени сборки: "9.1.0.0.1718000000000".
     */
    @NotNull
    public String getFullVersion() {
        // For the current build this reproduces LOCAL_VERSION_LONG exactly, since each part was
        // written and read back as plain digits.
        return getShortDescription() + "." + buildTime.getMillis();
    }

    /**
     * Для внутреннего использования: четыре части и время сборки, "9.1.0.0 (2024-06-10T09:13:20.000Z)".
     */
    @NotNull
    public String getInternalVersion() {
        // Converting to UTC keeps the instant but makes the printed text independent of the
        // default zone.
        return getShortDescription() + " (" + buildTime.toDateTime(DateTimeZone.UTC) + ")";
    }
}
