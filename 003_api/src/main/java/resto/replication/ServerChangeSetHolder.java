/*
 * Holds the protocol change ids this server supports. ApiServer registers it in the service
 * locator at startup, and the getter reads the set back.
 */
package resto.replication;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Набор изменений протокола, которые поддерживает этот сервер. */
public class ServerChangeSetHolder {
  @NotNull
  private final Set<String> serverChangeSet;

  public ServerChangeSetHolder(@NotNull Set<String> serverChangeSet) {
    this.serverChangeSet = serverChangeSet;
  }

  @NotNull
  public Set<String> getServerChangeSet() {
    return serverChangeSet;
  }
}
