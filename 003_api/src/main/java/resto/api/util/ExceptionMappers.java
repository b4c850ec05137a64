package resto.api.util;

public final class ExceptionMappers {

  /** Исключение, с которым завершился текущий запрос REST API (для журнала). */
  public static final ThreadLocal<Throwable> TL_EXCEPTION = new ThreadLocal<>();

  private ExceptionMappers() {
  }
}
