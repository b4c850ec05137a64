/*
 * Starts the REST API as a standalone process. main fills a MapServiceLocator with the services
 * that the resources and the filter look up. Inside runWithLocator it binds a JDK HTTP server to
 * localhost and then blocks forever. createApplication builds the Jersey resource set, which tests
 * also use to run the same configuration in memory.
 */
package resto.api;

import java.net.URI;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.springframework.context.support.StaticMessageSource;

import resto.api.v1.ApiAccessFilter;
import resto.api.v1.ApiAuth;
import resto.api.v1.ApiLicence;
import resto.api.v3.ApiV3;
import resto.api.v3.protocol.DefaultChangeSetHolder;
import resto.core.MapServiceLocator;
import resto.core.RestoServiceLocator;
import resto.core.RuntimeManager;
import resto.db.EntityManager;
import resto.localization.RestoMessageSourceAccessor;
import resto.monitoring.activity.ActivityManager;
import resto.replication.ServerChangeSetHolder;
import resto.utils.log4j.RestoLogger;

/**
 * Запускает REST API на localhost: порт - первый аргумент или свойство resto.api.port (по умолчанию 8080).
 * Адреса: http://localhost:PORT/api/auth, .../api/licence, .../api/v3/changes/getVersions и getServerVersion.
 */
public final class ApiServer {

  private static final RestoLogger LOG = RestoLogger.getLogger();

  private ApiServer() {
  }

  public static void main(String[] args) {
    // The command-line argument wins over the system property. For example, args {"9090"} gives
    // port 9090, and no args with no property gives 8080. A non-numeric argument throws
    // NumberFormatException.
    final int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("resto.api.port", 8080);
    // Kept in a local variable because markStarted must be called on this same instance once the
    // server is bound.
    final RuntimeManager runtimeManager = new RuntimeManager();
    final MapServiceLocator locator = new MapServiceLocator();
    locator.add(runtimeManager);
    locator.add(new EntityManager());
    locator.add(new ActivityManager());
    locator.add(new RestoMessageSourceAccessor(new StaticMessageSource(), Locale.getDefault()));
    // Сервер поддерживает набор изменений протокола 6.3.1136.0 из DefaultChangeSetHolder.
    locator.add(new ServerChangeSetHolder(DefaultChangeSetHolder.CHANGE_SET_6_3_1136_0));
    // Lookups made while this lambda runs resolve against this locator. The lambda does not return
    // until interrupted, so the locator stays in effect.
    RestoServiceLocator.runWithLocator(locator, () -> {
      final URI uri = URI.create("http://localhost:" + port + "/api/");
      JdkHttpServerFactory.createHttpServer(uri, createApplication());
      // ApiAccessFilterTest shows that requests are rejected as "Server is starting" until this
      // call.
      runtimeManager.markStarted();
      LOG.info.format("REST API started at %s", uri);
      try {
        // Nothing counts this latch down, so the main thread waits until it is interrupted while
        // the HTTP server keeps serving.
        new CountDownLatch(1).await();
      } catch (InterruptedException e) {
        // Restores the interrupt flag, after which main returns.
        Thread.currentThread().interrupt();
      }
    });
  }

  /** Ресурсы REST API под фильтром доступа, ответы в JSON. */
  public static ResourceConfig createApplication() {
    // Registering ApiAccessFilter.Configurer with the resources puts the access filter in front of
    // them. JacksonFeature serializes the return values.
    return new ResourceConfig(ApiAccessFilter.Configurer.class, ApiAuth.class, ApiLicence.class, ApiV3.class, JacksonFeature.class);
  }
}
