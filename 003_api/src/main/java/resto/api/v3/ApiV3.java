/*
 * Exposes two JSON GET endpoints under v3/changes that return the known protocol versions and the
 * server version directly from ChangeIdService.
 */
package resto.api.v3;

import java.util.Collection;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import resto.api.v3.protocol.ChangeIdService;
import resto.api.v3.protocol.VersionChangeSet;

/** Версии протокола и наборы изменений, которые знает сервер (сервис "changes"). */
@Path("v3/changes")
@Produces(MediaType.APPLICATION_JSON)
public class ApiV3 {

  @GET
  @Path("getVersions")
  public Collection<VersionChangeSet> getVersions() {
    return ChangeIdService.getVersions();
  }

  @GET
  @Path("getServerVersion")
  public VersionChangeSet getServerVersion() {
    // ChangeIdServiceTest shows this pairs the running build's version with the change set of the
    // ServerChangeSetHolder in the current locator.
    return ChangeIdService.getServerVersion();
  }
}
