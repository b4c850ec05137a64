/*
 * Exchanges a login and password for an access key. auth first takes a licence connection for the
 * REST_API module, then looks up the user. On success it stores the connection id with the user in
 * a static map and returns the id as plain text. getAuthData reads that map by key, and
 * hasPermissions checks a user's rights against a required set.
 */
package resto.api.v1;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import resto.RestoException;
import resto.core.RestoServiceLocator;
import resto.db.EntityManager;
import resto.db.Guid;
import resto.front.User;
import resto.front.card.AuthData;
import resto.licensing.LicenseService;
import resto.licensing.ModuleId;
import resto.permissions.Permission;

/** Выдаёт ключ доступа к REST API по логину и паролю. {@link ApiAccessFilter} этот ресурс не проверяет. */
@Path("auth")
public class ApiAuth {

  /** Ключ доступа, с которым пришёл текущий запрос. */
  public static final ThreadLocal<Guid> AUTH_TOKEN = new ThreadLocal<>();

  /** Выданные ключи: идентификатор подключения лицензии -> пользователь. */
  private static final Map<Guid, AuthData> AUTH_DATA = new ConcurrentHashMap<>();

  @GET
  public Response auth(@QueryParam("login") String login, @QueryParam("pass") String password) {
    final Guid connectionId;
    try {
      // Taken before the credentials are checked. With no licensed module this throws, and the
      // client gets 403 with the licence message, as ApiAccessFilterTest expects.
      connectionId = LicenseService.requestConnection(ModuleId.REST_API.getValue());
    } catch (RestoException e) {
      return textResponse(Response.Status.FORBIDDEN, e.getMessage());
    }
    // Linear scan over all users where the first exact login match wins. A null login matches only
    // a user whose login is null.
    final User user = RestoServiceLocator.get(EntityManager.class).getAll(User.class).stream()
        .filter(u -> Objects.equals(u.getLoginName(), login))
        .findFirst()
        .orElse(null);
    if (user == null || !user.isPasswordValid(password)) {
      // Gives back the connection taken above, so a failed login leaves no issued connection
      // behind.
      LicenseService.releaseConnections(Collections.singleton(connectionId));
      return textResponse(Response.Status.UNAUTHORIZED, "Wrong login or password");
    }
    // The connection id itself is the key handed to the client.
    AUTH_DATA.put(connectionId, new AuthData(user));
    return textResponse(Response.Status.OK, connectionId.format());
  }

  @Nullable
  public static AuthData getAuthData(@NotNull Guid connectionId) {
    return AUTH_DATA.get(connectionId);
  }

  /** Есть ли у пользователя все права; null - права не нужны. */
  public static boolean hasPermissions(@NotNull User user, @Nullable Set<Permission> permissions) {
    // Null requires nothing, and an empty set also passes, since allMatch on an empty stream is
    // true.
    return permissions == null || permissions.stream().allMatch(user::hasPermission);
  }

  private static Response textResponse(Response.Status status, String text) {
    // Plain text with explicit UTF-8, used for both error messages and the issued key.
    return Response.status(status).type("text/plain; charset=UTF-8").entity(text).build();
  }
}
