/*
 * Builds RequestInfo records for incoming REST API requests from the resource path, method name,
 * optional servlet request and request parameters.
 */
package resto.monitoring.activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.MultivaluedMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import resto.db.Guid;

public final class RequestInfoFactory {

  private RequestInfoFactory() {
  }

  /**
   * Запрос REST API: path - базовый путь приложения, name - путь ресурса от него. Адрес клиента берётся из
   * запроса сервлета, если он есть.
   */
  @NotNull
  public static RequestInfo createRestRequest(@NotNull Guid requestId, String path, String name, String methodName,
                                              @Nullable HttpServletRequest httpServletRequest,
                                              MultivaluedMap<String, String> params) {
    // LinkedHashMap keeps the parameter order. Each value list is copied into a new ArrayList, so
    // the record shares no lists with params.
    final Map<String, List<String>> arguments = new LinkedHashMap<>();
    params.forEach((key, values) -> arguments.put(key, new ArrayList<>(values)));
    // Plain concatenation, so any separator must already be in path or name. Without a servlet
    // request the remote address is null.
    return new RequestInfo(requestId, path + name, methodName,
        httpServletRequest == null ? null : httpServletRequest.getRemoteAddr(), arguments);
  }
}
