package resto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class VersionTest {

    @Test
    void currentVersionIsReadFromLocalVersionLong() {
        Version version = Version.getCurrentVersion();
        // The digits after the 9.1.0.0. prefix are the expected build time in milliseconds.
        long millis = Long.parseLong(Version.LOCAL_VERSION_LONG.substring("9.1.0.0.".length()));
        assertEquals(millis, version.getBuildTime().getMillis());
        assertEquals(9, version.getMajor());
        assertEquals(1, version.getMinor());
        assertEquals("9.1", version.getOfficialVersion());
        assertEquals("9.1.0.0", version.getShortDescription());
        assertEquals(Version.LOCAL_VERSION_LONG, version.getFullVersion());
    }
}
