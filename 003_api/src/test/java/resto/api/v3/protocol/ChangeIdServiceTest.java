/*
 * Tests ChangeIdService: exactly one known protocol version with its change set, and lookup of an
 * unknown version failing with API_SERVER_TOO_OLD. It also checks that the server version comes
 * from the running build and the locator's ServerChangeSetHolder.
 */
package resto.api.v3.protocol;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import resto.Err;
import resto.Version;
import resto.core.MapServiceLocator;
import resto.core.RestoServiceLocator;
import resto.replication.ServerChangeSetHolder;

import static org.junit.jupiter.api.Assertions.*;

class ChangeIdServiceTest {

  @Test
  void knownVersionsAndTheirChangeSets() {
    final List<VersionChangeSet> versions = List.copyOf(ChangeIdService.getVersions());
    assertEquals(1, versions.size());
    assertEquals("6.3.1136.0", versions.get(0).getVersion());
    final Set<String> changeSet = ChangeIdService.getForVersion("6.3.1136.0");
    // assertSame shows that getForVersion returns the very set stored in the version entry.
    assertSame(versions.get(0).getChangeSet(), changeSet);
    assertTrue(changeSet.contains("EdiOrderDocumentCompatibilityProcessor2"));
  }

  @Test
  void unknownVersionMeansServerTooOld() {
    // Versions match as whole strings, so "6.3.1136" does not find "6.3.1136.0".
    final ChangeSetException e = assertThrows(ChangeSetException.class, () -> ChangeIdService.getForVersion("6.3.1136"));
    assertEquals(Err.API_SERVER_TOO_OLD, e.getErr());
    assertEquals("Unknown protocol version: 6.3.1136", e.getMessage());
  }

  @Test
  void serverVersionIsTheRunningBuildWithTheStartsChangeSet() {
    final MapServiceLocator locator = new MapServiceLocator();
    // getServerVersion reads the change set from the locator, so the holder must be registered and
    // the call made inside runWithLocator.
    locator.add(new ServerChangeSetHolder(DefaultChangeSetHolder.CHANGE_SET_6_3_1136_0));
    RestoServiceLocator.runWithLocator(locator, () -> {
      final VersionChangeSet serverVersion = ChangeIdService.getServerVersion();
      assertEquals(Version.getCurrentVersion().getShortDescription(), serverVersion.getVersion());
      assertSame(DefaultChangeSetHolder.CHANGE_SET_6_3_1136_0, serverVersion.getChangeSet());
    });
  }
}
