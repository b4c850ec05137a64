package resto.monitoring.activity;

import resto.utils.log4j.ActivityLogger;

/** Следит за запросами, которые сейчас обрабатываются. */
public class ActivityManager {

  private final ThreadLocal<RequestInfo> currentRequest = new ThreadLocal<>();

  /** Запоминает запрос как обрабатываемый текущим потоком. */
  public void startTracking(RequestInfo request) {
    currentRequest.set(request);
    ActivityLogger.LOG.trace.format("Tracking %s", request);
  }
}
