package resto.api.util;

public final class ExceptionMappers {

  /** Исключение текущего запроса REST API; ApiAccessFilter сбрасывает его в начале каждого запроса. */
  public static final ThreadLocal<Throwable> TL_EXCEPTION = new ThreadLocal<>();

  private ExceptionMappers() {
  }
}
