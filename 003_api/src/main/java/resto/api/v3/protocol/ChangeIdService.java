/*
 * Publishes a fixed table of known protocol versions and their change sets as the remote "changes"
 * service, and reports the running server's own version with its change set. The server's change
 * set comes from the ServerChangeSetHolder found through the service locator, while getForVersion
 * resolves a caller-supplied version string against the table.
 */
package resto.api.v3.protocol;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import resto.Err;
import resto.Version;
import resto.caller.IgnoreUsageCheck;
import resto.caller.Op;
import resto.core.RestoServiceLocator;
import resto.replication.ServerChangeSetHolder;
import resto.rpc.NotTransacted;
import resto.rpc.RefuseWhileStarting;
import resto.rpc.RemoteService;

@RemoteService(name = "changes")
public class ChangeIdService {
	/**
	 * Insertion order is kept, so getVersions lists versions in the order the static block
	 * registers them.
	 */
	@SuppressWarnings({"SpellCheckingInspection"})
	private final static @NotNull Map<String, VersionChangeSet> VERSIONS = new LinkedHashMap<>();

	static {
		VERSIONS.put("6.3.1136.0", new VersionChangeSet("6.3.1136.0", DefaultChangeSetHolder.CHANGE_SET_6_3_1136_0));
	}

	@Op
	@NotTransacted
	@IgnoreUsageCheck("Used in ApiV3")
	public static @NotNull Collection<VersionChangeSet> getVersions() {
		// The map's values view is returned, not a copy.
		return VERSIONS.values();
	}

	@Op
	@NotTransacted
	@RefuseWhileStarting
	@IgnoreUsageCheck("Used in ApiV3")
	public static @NotNull VersionChangeSet getServerVersion() {
		return new VersionChangeSet(
				Version.getCurrentVersion().getShortDescription(),
				getServerChangeSet()
		);
	}

	public static @NotNull Set<String> getServerChangeSet() {
		final var changeSetHolder = RestoServiceLocator.get(ServerChangeSetHolder.class);
		return changeSetHolder.getServerChangeSet();
	}

	public static @NotNull Set<String> getForVersion(final @NotNull String version) {
		final var versionChangeSet = VERSIONS.get(version);
		if (versionChangeSet == null) {
			throw ChangeSetException.of(Err.API_SERVER_TOO_OLD, "Unknown protocol version: %s", version);
		}

		return versionChangeSet.getChangeSet();
	}
}
