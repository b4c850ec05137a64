/*
 * Runs the Jersey application from ApiServer.createApplication in memory through
 * ApplicationHandler, with no licence installed, to check the access filter. licence and auth are
 * reachable, while other resources get 403. Requests made before the runtime manager is marked
 * started fail. Activity log lines carry the resource path, and the Configurer rejects an empty
 * @RestoPermissions list.
 */
package resto.api.v1;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.ws.rs.GET;
import javax.ws.rs.Path;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.glassfish.jersey.internal.MapPropertiesDelegate;
import org.glassfish.jersey.server.ApplicationHandler;
import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.ContainerResponse;
import org.glassfish.jersey.server.ResourceConfig;
import org.junit.jupiter.api.Test;
import org.springframework.context.support.StaticMessageSource;

import resto.api.ApiServer;
import resto.api.RestoPermissions;
import resto.core.MapServiceLocator;
import resto.core.RestoServiceLocator;
import resto.core.RuntimeManager;
import resto.db.EntityManager;
import resto.localization.RestoMessageSourceAccessor;
import resto.monitoring.activity.ActivityManager;
import resto.utils.log4j.ActivityLogger;

import static org.junit.jupiter.api.Assertions.*;

/** The filter inside Jersey, as ApiServer configures it; no licence is installed. */
class ApiAccessFilterTest {

  private static final String BLOCKED = "Module 2000 is blocked within current license";

  /**
   * Shared by each request's locator, so a test can mark it started before calling get.
   */
  private final RuntimeManager runtimeManager = new RuntimeManager();
  private final ApplicationHandler app = new ApplicationHandler(ApiServer.createApplication());

  /**
   * Builds a fresh locator for each request with the services ApiServer registers, apart from the
   * change set holder, then applies a GET and waits for the response.
   */
  private ContainerResponse get(String path) {
    final MapServiceLocator locator = new MapServiceLocator();
    locator.add(runtimeManager);
    locator.add(new EntityManager());
    locator.add(new ActivityManager());
    locator.add(new RestoMessageSourceAccessor(new StaticMessageSource(), Locale.ROOT));
    // A one-element array lets the lambda hand the response out.
    final ContainerResponse[] response = new ContainerResponse[1];
    RestoServiceLocator.runWithLocator(locator, () -> {
      final URI base = URI.create("http://localhost/api/");
      try {
        response[0] = app.apply(new ContainerRequest(base, base.resolve(path), "GET", null, new MapPropertiesDelegate(), null)).get();
      } catch (Exception e) {
        // Wraps any failure, so requestsAreRefusedWhileStarting finds the filter's exception two
        // causes down.
        throw new AssertionError(e);
      }
    });
    return response[0];
  }

  @Test
  void exemptResourcesAreReachedGuardedOnesAreBlockedByLicence() {
    runtimeManager.markStarted();
    final ContainerResponse licence = get("licence");
    assertEquals(200, licence.getStatus());
    // The licence endpoint answers false because LicenseService has no modules.
    assertEquals(false, licence.getEntity());
    // auth is exempt: ApiAuth itself answers with the licence's refusal
    final ContainerResponse auth = get("auth?login=admin&pass=secret");
    // This 403 comes from ApiAuth itself, since requestConnection refuses the unlicensed module.
    assertEquals(403, auth.getStatus());
    assertEquals("Module 2000 is not present in current license", auth.getEntity());

    // Guarded resources get the filter's distinct "blocked" message instead.
    final ContainerResponse guarded = get("v3/changes/getVersions");
    assertEquals(403, guarded.getStatus());
    assertEquals(BLOCKED, guarded.getEntity());
  }

  @Test
  void requestsAreRefusedWhileStarting() {
    // runtimeManager is never marked started in this test.
    final AssertionError e = assertThrows(AssertionError.class, () -> get("licence"));
    assertEquals("Server is starting, request rejected", e.getCause().getCause().getMessage());
  }

  @Test
  void logsV3PathsWithTheirLeadingSlash() {
    runtimeManager.markStarted();
    final List<String> lines = new ArrayList<>();
    // Collects the formatted message of every event that reaches the ActivityLogger logger.
    final AbstractAppender appender = new AbstractAppender("test", null, null, true, Property.EMPTY_ARRAY) {
      @Override
      public void append(LogEvent event) {
        lines.add(event.getMessage().getFormattedMessage());
      }
    };
    appender.start();
    final org.apache.logging.log4j.core.Logger logger = (org.apache.logging.log4j.core.Logger) LogManager.getLogger(ActivityLogger.class);
    logger.addAppender(appender);
    try {
      get("v3/changes/getVersions");
      get("licence");
    } finally {
      logger.removeAppender(appender);
    }
    // The logged path for v3/changes/getVersions drops the v3 segment but keeps a leading slash.
    // The licence request is logged in the same form.
    assertTrue(lines.get(0).startsWith("Incoming  REST API request '/changes/getVersions' {}: GET"), lines.get(0));
    assertTrue(lines.get(1).startsWith("Incoming  REST API request '/licence'"), lines.get(1));
  }

  /**
   * Used only by configurerRejectsEmptyPermissions, where an empty array must fail while the
   * application is being set up.
   */
  @RestoPermissions({})
  @Path("empty")
  public static class EmptyPermissionsResource {
    @GET
    public String get() {
      return "";
    }
  }

  @Test
  void configurerRejectsEmptyPermissions() {
    Throwable e = assertThrows(RuntimeException.class, () -> new ApplicationHandler(
        new ResourceConfig(ApiAccessFilter.Configurer.class, EmptyPermissionsResource.class)));
    // Unwraps Jersey's wrapping exceptions until it reaches the IllegalArgumentException or the
    // root cause.
    while (e.getCause() != null && !(e instanceof IllegalArgumentException)) {
      e = e.getCause();
    }
    assertEquals("Empty list of permissions is invalid", e.getMessage());
  }
}
