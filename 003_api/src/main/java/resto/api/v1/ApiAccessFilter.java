/*
 * Runs before each REST API resource method to mark the request as an API call, start activity
 * tracking and logging context, and confirm the runtime has started. When the filter is enabled,
 * it also checks the module license, authenticates the caller and checks permissions, then
 * installs a terminal session for the request. The nested Configurer picks the instance for each
 * resource class: a disabled one for EXCLUDED_RESOURCES, otherwise an enabled one built from the
 * class's RestoModuleId and RestoPermissions annotations. Per-request results go to thread-bound
 * holders (TerminalSessionImpl session, ApiAuth.AUTH_TOKEN, MDC, ExceptionMappers.TL_EXCEPTION).
 * The finally block writes the access and activity log lines whether or not authentication
 * succeeded.
 */
package resto.api.v1;

import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.DynamicFeature;
import javax.ws.rs.container.ResourceInfo;
import javax.ws.rs.core.Cookie;
import javax.ws.rs.core.FeatureContext;
import javax.ws.rs.core.Form;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.Provider;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.glassfish.jersey.message.internal.MediaTypes;
import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.model.Resource;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import resto.ClientTypes;
import resto.RestoException;
import resto.api.RestoModuleId;
import resto.api.RestoPermissions;
import resto.api.util.ApiHelper;
import resto.api.util.ExceptionMappers;
import resto.caller.TerminalSession;
import resto.caller.TerminalSessionImpl;
import resto.core.RequestProcessingInfo;
import resto.core.RequestProcessingType;
import resto.core.RestoServiceLocator;
import resto.core.RuntimeManager;
import resto.db.EntityManager;
import resto.db.Guid;
import resto.devices.Terminal;
import resto.front.User;
import resto.front.card.AuthData;
import resto.licensing.LicenseService;
import resto.licensing.ModuleId;
import resto.localization.RestoMessageSourceAccessor;
import resto.monitoring.activity.ActivityManager;
import resto.monitoring.activity.RequestInfo;
import resto.monitoring.activity.RequestInfoFactory;
import resto.permissions.FrontRequestAuthorizer;
import resto.permissions.Permission;
import resto.permissions.UserAuthorizer;
import resto.rpc.RPCHeaders;
import resto.rpc.RequestCallIdHelper;
import resto.rpc.RestrictionsHandler;
import resto.rpc.ServiceMethodCallStatistic;
import resto.rpc.ServiceMethodCaller;
import resto.utils.Pair;
import resto.utils.collect.CollectionsUtil;
import resto.utils.log4j.AccessLogger;
import resto.utils.log4j.ActivityLogger;
import resto.utils.log4j.MdcUtils;
import resto.utils.log4j.RestoLogger;

/**
 * Fields are fixed at construction and one instance is registered per resource class, so
 * per-request data is kept only in locals and thread-bound holders, never in fields.
 */
public class ApiAccessFilter implements ContainerRequestFilter {

  private static final RestoLogger LOG = RestoLogger.getLogger();

  /**
   * Имя параметра с токеном доступа. Значение параметра - UUID строка. Используется как в пути, так и
   * в параметрах запроса.
   */
  @NonNls
  public static final String ACCESS_TOKEN_NAME = "key";

  /** Классы ресурсов, на которые не распространяется {@link ApiAccessFilter}. */
  protected static final Set<Class<?>> EXCLUDED_RESOURCES = Sets.<Class<?>>newHashSet(
      ApiAuth.class,
      ApiLicence.class)
      ;

  /**
   * When false, filter only tracks and logs the request and acquires the restriction resource; no
   * license, token or permission check is made.
   */
  private final boolean enabled;
  /**
   * License module checked for this resource; it must be non-null whenever enabled is true, or
   * checkTokenKeyLicense throws IllegalStateException.
   */
  @Nullable
  private final Integer moduleId;
  /**
   * Null when the resource class carries no RestoPermissions annotation; the value is handed
   * unchanged to ApiAuth.hasPermissions.
   */
  @Nullable
  private final Set<Permission> permissions;

  public ApiAccessFilter(final boolean enabled, @Nullable final Integer moduleId, @Nullable Set<Permission> permissions) {
    this.enabled = enabled;
    this.moduleId = moduleId;
    // Stored as an immutable enum set so the filter keeps its own fixed copy, independent of the
    // set the caller passed.
    this.permissions = permissions == null ? null : Sets.immutableEnumSet(permissions);
  }

  @Override
  public void filter(final ContainerRequestContext request) throws IOException {
    //Помечаем текущий запрос как вызов REST API.
    request.setProperty("ServletUtils.requestType", AccessLogger.API);
    // Clears any exception a previous request left in this thread-local before this request
    // starts.
    ExceptionMappers.TL_EXCEPTION.set(null);
    // Declared outside the try so the finally block can log whatever was resolved before a
    // failure; anything still null is logged as null or "anonymous".
    String correlationIdString = null;
    Guid userId = null;
    String userLogin = null;
    Terminal terminal = null;
    Locale locale = null;
    RequestInfo restRequest = null;
    try {
      // Statistics for the call must exist before logDeserializationTime below records into them.
      ServiceMethodCaller.initCurrentCallInfoStatistics();

      // adjust request start with value from RestoServletRequestListener if it present and is enabled
      final HttpServletRequest httpServletRequest;
      // Boolean.TRUE.equals also covers an absent property. With the listener on, it already
      // stored the start time and raw servlet request, and the time since then is recorded as
      // deserialization time. Without it, the filter stamps the start time itself and has no raw
      // request to pass on.
      if(Boolean.TRUE.equals((request.getProperty("RestoServletRequestListener.enabled")))) {
        Long requestStart = (Long) request.getProperty("ServletUtils.requestStartNanos");
        if (requestStart != null) {
          ServiceMethodCallStatistic.logDeserializationTime(System.nanoTime() - requestStart);
        }
        httpServletRequest = (HttpServletRequest)request.getProperty("ServletUtils.requestRawReference");
      } else {
        request.setProperty("ServletUtils.requestStartNanos", System.nanoTime());
        httpServletRequest = null;
      }
      correlationIdString = request.getHeaderString(RPCHeaders.CORRELATION_ID.getName());
      // The correlation-id header may be absent; the resulting request id keys both activity
      // tracking and the MDC request token.
      Guid requestId = RequestCallIdHelper.parseOrGenerateRequestId(correlationIdString);
      final String name = request.getUriInfo().getPath();
      final String path = ((ContainerRequest)request).getBaseUri().getRawPath();
      final MultivaluedMap<String, String> params = request.getUriInfo().getQueryParameters();
      // Yields a template path such as "/orders/{id}" rather than the concrete URI, for tracking
      // and the MDC method name.
      final String methodName = determineMethodName((ContainerRequest)request);
      restRequest = RequestInfoFactory.createRestRequest(requestId, path, name, methodName, httpServletRequest, params);
      MdcUtils.putServiceMethodName(methodName);
      ActivityManager activityManager = RestoServiceLocator.get(ActivityManager.class);
      // Tracking starts before the runtime check and authentication, so requests rejected by those
      // steps are tracked as well.
      activityManager.startTracking(restRequest);
      MdcUtils.putRequestToken(requestId.format(), false);

      MdcUtils.putIsRequest(true);
      RuntimeManager runMgr = RestoServiceLocator.get(RuntimeManager.class);
      // The info object declares that the request needs a license and has the
      // REJECT_WHILE_STARTING processing type; this check runs before any authentication.
      runMgr.assertStarted(new RestApiRequestProcessingInfo(request));

      if (enabled) {
        //Читаем из входящего запроса токен терминала, с которого аутентифицируется коннектор... или чем там представляется rest client
        final TerminalSession terminalSession = checkTokenKeyLicense(request);
        // устанавливаем сессию терминального класса в текущий обрабатываемый запрос
        TerminalSessionImpl.setSession(terminalSession);
        // Uses the first acceptable language of the request, or the default locale when the
        // request lists none (Jersey then gives the wildcard "*").
        locale = request.getAcceptableLanguages().isEmpty() || "*".equals(request.getAcceptableLanguages().get(0).getLanguage()) ? RestoServiceLocator.get(RestoMessageSourceAccessor.class).getDefaultLocaleAccessor().getLocale() : request.getAcceptableLanguages().iterator().next();
        // The session's user may be null; then userId and userLogin stay null and the activity log
        // shows the caller as anonymous.
        User user = terminalSession.back().getUserSafe();
        if (user != null) {
          userId = user.getId();
          userLogin = user.getLoginName();
          restRequest.setUserId(userId);
          restRequest.setUserLogin(userLogin);
        }
        // Kept only for the activity log line written in the finally block.
        terminal = terminalSession.getTerminal();
      }
      // Reached only if nothing above threw, so rejected requests never acquire the restriction
      // resource.
      RestrictionsHandler.acquireResource(restRequest);      
    } finally {


      // Runs for failed requests too, so a rejected call is still logged with whatever user,
      // locale and terminal were resolved.
      if (ActivityLogger.LOG.isInfoEnabled()) {
        final String userLoginQuoted = userLogin == null ? "anonymous" : String.format("'%s'", userLogin);
        // restRequest is null only when something threw before RequestInfoFactory created it.
        String preparedParams = restRequest == null ? "{parameters=unknown}" : restRequest.formatArguments();
        String pathInfo = request.getUriInfo().getPath();
        AccessLogger.API.logStart(
          request.getUriInfo().getRequestUri().toString(),
          pathInfo,
          preparedParams,
          restRequest == null ? new Date() : restRequest.getBeginDate()
        );
        // Strips "v3" but keeps the slash: "v3/orders" becomes "/orders", while "v2/orders"
        // becomes "/v2/orders".
        String finalPathInfo = pathInfo.startsWith("v3/") ? pathInfo.substring(2) : "/" + pathInfo ;
        ActivityLogger.LOG.info.format(
          "%-9s REST API request \'%s\' %s: %s %s with correlationId=[%s], using locale '%s' authorized as %s [%s] (%s)",
          "Incoming",
          finalPathInfo,
          preparedParams,
          request.getMethod(),
          request.getUriInfo().getRequestUri(),
          correlationIdString,
          locale,
          userLoginQuoted,
          userId,
          terminal
        );
      }
      // Trace level adds headers and at most 10 * 1024 bytes of body. When the pair's flag is
      // true, the second element is the body text and is quoted; otherwise that element is logged
      // unchanged.
      if (ActivityLogger.LOG.isTraceEnabled()) {
        final MultivaluedMap<String, String> headers = request.getHeaders();
        try {
          Pair<Boolean, String> pair = ApiHelper.limitedHttpBodyRead(request, 10 * 1024);
          ActivityLogger.LOG.trace.format(
            "Request headers=\'%s\', %s", 
            headers, 
            Boolean.TRUE.equals(pair.getFirst()) ? String.format("body=\'%s\'", pair.getSecond()) : pair.getSecond()
          );
        } catch (Exception e) {
          // A body that cannot be read must not break the request, so headers are still logged and
          // the error is reported separately.
          ActivityLogger.LOG.trace.format("Request headers=\'%s\'", headers);
          ActivityLogger.LOG.error("Cannot read request body.", e);
        }
      }
    }
  }

  /**
   * Проверяет лицензию, если указан идентификатор модуля.
   * Проверяет аутентификацию клиента:
   * если тип клиента front - используем проверку из {@link FrontRequestAuthorizer#validate(String, String, String, String, User)},
   * если тип клиента не front - ищем токен доступа,
   * проверяем, является ли он валидным,
   * если не является - выходим с ошибкой.
   * @return terminalSession новая сессия терминала.
   */
  @NotNull
  private TerminalSession checkTokenKeyLicense(final ContainerRequestContext request) throws WebApplicationException {
    // filter calls this only when enabled, and Configurer always supplies a module id for enabled
    // filters, so this guards against direct construction with mismatched arguments.
    if (!enabled || moduleId == null) {
      throw new IllegalStateException("ApiAccessFilter misconfigured");
    }
    // License is checked first, so a blocked module answers 403 before any credential is examined.
    if (!LicenseService.isModulePresent(moduleId)) {
      throw newApiAuthException(Response.Status.FORBIDDEN, String.format("Module %s is blocked within current license", moduleId));
    }
    // The header value is kept only if it names a front client; a missing or any other value
    // becomes "RESTAPI" and takes the token branch.
    final String authType = ClientTypes.isFront(request.getHeaderString(RPCHeaders.AUTH_TYPE.getName())) ? request.getHeaderString(RPCHeaders.AUTH_TYPE.getName()) : "RESTAPI";
    // Read for both branches; it is null when the FRONT_LOGGED_IN_USER_ID header is absent.
    final User impersonatedUser = extractImpersonatedUser(request);
    final User userToAuthorize;
    final User userToCheckApiPermission;
    final String userLogin;
    // Проверка доступа для Front машин.
    if (ClientTypes.isFront(authType)) {
      String terminalId = request.getHeaderString(RPCHeaders.TERMINAL_ID.getName());
      String tokenIdStr = request.getHeaderString(RPCHeaders.TERMINAL_TOKEN.getName());
      // Front terminals authenticate with terminal id and token headers, not an API key; a
      // RestoException from validation becomes 401 with its message.
      try {
        FrontRequestAuthorizer.validate(authType,null,terminalId, tokenIdStr, impersonatedUser);
      }catch (RestoException e){
          throw newApiAuthException(Response.Status.UNAUTHORIZED, e.getMessage());
      }
      // Without an impersonated user the session is bound only to the terminal and returned at
      // once, skipping the API permission check and the MDC user fields.
      if (impersonatedUser==null){
        Terminal t = Terminal.getByLauncherIdAndRestoreIfDeleted(terminalId);
        TerminalSessionImpl session = new TerminalSessionImpl(t);
        session.setClientType(authType);
        return session;
      }else{
        // For a front terminal acting for a user, that same user is both authorized on the session
        // and checked for API permissions.
        userToAuthorize = Validate.notNull(impersonatedUser);
        userToCheckApiPermission = impersonatedUser;
        userLogin = impersonatedUser.getLoginNameOrCode();
      }
    }
    else{
      final String connectionIdStr = extractTokenStrict(request);

      // Пытаемся получить идентификатор подключения терминала с помощью токена.
      final Guid connectionId;
      try {
        // A token that fails to parse as a UUID is answered with 400 and the parse error text.
        connectionId = Guid.parseUUID(connectionIdStr);
        Validate.notNull(connectionId);
      } catch (RestoException e) {
        throw newApiAuthException(Response.Status.BAD_REQUEST, String.format("Wrong %s value: %s", ACCESS_TOKEN_NAME, e));
      }
      // Проверка того, что модуль указан в токене доступа:
      if (!LicenseService.isValidConnectionIdForModule(connectionId, ModuleId.REST_API.getValue())){
        throw newApiAuthException(Response.Status.UNAUTHORIZED, "Token is expired or invalid");
      }
      final AuthData authData = ApiAuth.getAuthData(connectionId);
      // Missing auth data means the token lapsed: the thread-local token is cleared and the
      // license connection released before answering 401.
      if (authData == null) {
        ApiAuth.AUTH_TOKEN.set(null);
        LicenseService.releaseConnections(Collections.singleton(connectionId));
        throw newApiAuthException(Response.Status.UNAUTHORIZED, "API access token expired");
      } else {
        // Three cases: no impersonation uses the token owner throughout. An owner with
        // CAN_ACCESS_ADMINISTRATION may impersonate; its own permissions are checked, but the
        // session runs as the impersonated user and logs as e.g. "cashier@admin". Any other
        // impersonation attempt is 403.
        if (impersonatedUser == null) {
          ApiAuth.AUTH_TOKEN.set(connectionId);
          userToCheckApiPermission = authData.getUser();
          userToAuthorize = authData.getUser();
          userLogin = authData.getUser().getLoginNameOrCode();
        } else if (authData.getUser().hasPermission(Permission.CAN_ACCESS_ADMINISTRATION)) {
          ApiAuth.AUTH_TOKEN.set(connectionId);
          userToCheckApiPermission = authData.getUser();
          userToAuthorize = impersonatedUser;
          userLogin = String.format("%s@%s", impersonatedUser.getLoginNameOrCode(), authData.getUser().getLoginNameOrCode());
        } else {
          throw newApiAuthException(Response.Status.FORBIDDEN, "User is not allowed to impersonate others");
        }
      }
    }
    // Checked against the token owner, or the front-impersonated user, not necessarily the user
    // the session is authorized as.
    if (!ApiAuth.hasPermissions(userToCheckApiPermission, permissions)) {
      throw newApiAuthException(Response.Status.FORBIDDEN, "Permission denied: " +
          permissions.stream().map(Permission::getCode).collect(Collectors.joining(", ")));
    }
    // A new session is authorized as the effective user; the MDC then carries that user's id and
    // the combined login for later log lines.
    final TerminalSessionImpl session = new TerminalSessionImpl();
    session.back().authorize(new UserAuthorizer(userToAuthorize));
    MdcUtils.putUserId(userToAuthorize.getId());
    MdcUtils.putUserLogin(userLogin);
    session.setClientType(authType);
    return session;
  }

  @SuppressWarnings({"unchecked", "ConstantConditions"})
  @NotNull
  private static String extractTokenStrict(ContainerRequestContext requestContext) {
    // Sources are tried in order: path parameter, query parameter, cookie, then form body; the
    // first non-null wins. A path or query parameter given more than once makes
    // Iterables.getOnlyElement throw.
    final MultivaluedMap<String, String> pathParameters = requestContext.getUriInfo().getPathParameters();
    final MultivaluedMap<String, String> queryParameters = requestContext.getUriInfo().getQueryParameters();
    // Могли отправить в пути запроса, а могли и в параметрах запроса (GET) или в форме (POST):
    String token = CollectionsUtil.firstNotNull(
        pathParameters.containsKey(ACCESS_TOKEN_NAME) ? Iterables.getOnlyElement(pathParameters.get(ACCESS_TOKEN_NAME)) : null,
        queryParameters.containsKey(ACCESS_TOKEN_NAME) ? Iterables.getOnlyElement(queryParameters.get(ACCESS_TOKEN_NAME)) : null,
        requestContext.getCookies().containsKey(ACCESS_TOKEN_NAME) ? requestContext.getCookies().get(ACCESS_TOKEN_NAME).getValue() : null
    );

    if (token == null) {
      final ContainerRequest request = ((ContainerRequest)requestContext);
      // The body is read only as a last resort and only for form-urlencoded content. bufferEntity
      // lets the resource method read the same entity again after the filter has consumed it.
      if (request.hasEntity() && MediaTypes.typeEqual(MediaType.APPLICATION_FORM_URLENCODED_TYPE, request.getMediaType())) {
        request.bufferEntity();
        final Form f = request.readEntity(Form.class);
        token = f.asMap().getFirst(ACCESS_TOKEN_NAME);
      }
    }
    // Null, empty and whitespace-only tokens are all rejected with 401 naming the expected
    // parameter.
    if (StringUtils.isBlank(token)) {
      throw newApiAuthException(Response.Status.UNAUTHORIZED, String.format(
        "API access token expected in \"%s\" request parameter or in cookie, but was not found.",
        ACCESS_TOKEN_NAME
      ));
    }
    return token;
  }

  @Nullable
  private static User extractImpersonatedUser(final ContainerRequestContext ctx) {
    // Header absent gives null (no impersonation); otherwise the id is parsed and the user loaded
    // through getStrict.
    final String impersonatedUserIdString = ctx.getHeaderString(RPCHeaders.FRONT_LOGGED_IN_USER_ID.getName());
    return impersonatedUserIdString == null ?
        null :
        RestoServiceLocator.get(EntityManager.class).getStrict(User.class, Guid.parseUUID(impersonatedUserIdString));
  }

  @NotNull
  private static WebApplicationException newApiAuthException(Response.Status status, String message) {
    // Throwing this from a filter ends the request with the given status and a plain-text UTF-8
    // body holding the message.
    return new WebApplicationException(Response.status(status).type("text/plain; charset=UTF-8").entity(message).build());
  }

  /**
   * Builds "/parent/child" from the matched model resource, or "/path" for a top-level one. A
   * child path of "/" under "orders" gives "/orders//", and the trailing "//" is cut to leave
   * "/orders".
   */
  private static String determineMethodName(final ContainerRequest request) {
    final Resource matchedResource = request.getUriInfo().getMatchedModelResource();
    final String methodName;
    if (matchedResource.getParent() == null) {
      methodName = String.format("/%s", matchedResource.getPath());
    } else {
      methodName = String.format("/%s/%s", matchedResource.getParent().getPath(), matchedResource.getPath());
    }
    if (methodName.endsWith("//")) {
      return methodName.substring(0, methodName.length() - 2);
    } else {
      return methodName;
    }
  }

  /**
   * Gives the runtime manager fixed answers for every REST API request: a license is required, and
   * the processing type is REJECT_WHILE_STARTING.
   */
  class RestApiRequestProcessingInfo implements RequestProcessingInfo {
    private final ContainerRequestContext request;

    RestApiRequestProcessingInfo(final ContainerRequestContext request) {
      this.request = request;
    }

    @Override
    public boolean isLicenseRequired() {
      return true;
    }

    @Override
    public RequestProcessingType getProcessingType() {
      return RequestProcessingType.REJECT_WHILE_STARTING;
    }
  }

  /**
   * Called by Jersey for each resource method; the annotations are read from the resource class
   * only, so all methods of a class get the same module and permissions.
   */
  @Provider
  public static class Configurer implements DynamicFeature {

    @Override
    public void configure(final ResourceInfo resourceInfo, final FeatureContext context) {
      final Class<?> resourceClass = resourceInfo.getResourceClass();
      //noinspection AccessStaticViaInstance
      if (EXCLUDED_RESOURCES.contains(resourceClass)) {
        // Excluded classes still get a filter, so their requests are tracked, logged and counted,
        // just without authentication.
        context.register(new ApiAccessFilter(false, null, null));
      } else {
        final RestoModuleId restoModuleId = resourceClass.getAnnotation(RestoModuleId.class);
        // Classes without RestoModuleId fall back to the REST_API module.
        final int moduleIdValue = restoModuleId != null ? restoModuleId.value().getValue() : ModuleId.REST_API.getValue();

        final Set<Permission> permissionSet;
        final RestoPermissions restoPermissions = resourceClass.getAnnotation(RestoPermissions.class);
        if (restoPermissions != null) {
          final Permission[] permissionsToCheck = restoPermissions.value();
          // An annotation with no permissions is rejected when the filter is configured;
          // EnumSet.copyOf would also fail on an empty list, since it cannot infer the enum type.
          if (permissionsToCheck.length == 0) {
            throw new IllegalArgumentException("Empty list of permissions is invalid");
          }
          permissionSet = EnumSet.copyOf(Arrays.asList(permissionsToCheck));
        } else {
          permissionSet = null;
        }
        context.register(new ApiAccessFilter(true, moduleIdValue, permissionSet));
      }
    }
  }
}
