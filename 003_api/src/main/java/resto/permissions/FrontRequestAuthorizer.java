/*
 * Checks that a front terminal request carries a terminal id and a token that is a live REST API
 * licence connection. It throws RestoException for the first check that fails.
 */
package resto.permissions;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

import resto.RestoException;
import resto.db.Guid;
import resto.front.User;
import resto.licensing.LicenseService;
import resto.licensing.ModuleId;

/** Проверка запросов, которые приходят с фронтовых терминалов. */
public final class FrontRequestAuthorizer {

  private FrontRequestAuthorizer() {
  }

  /**
   * Терминал должен представиться идентификатором и токеном; токен - действующее подключение к REST API.
   */
  public static void validate(String clientType, @Nullable String userLogin, @Nullable String terminalId,
                              @Nullable String token, @Nullable User user) {
    // isBlank covers null, empty and whitespace-only values. A missing id or token fails before
    // the token is parsed.
    if (StringUtils.isBlank(terminalId) || StringUtils.isBlank(token)) {
      throw RestoException.format("Terminal id and token expected for client %s", clientType);
    }
    // The token is parsed as a Guid and must be a connection issued for REST_API while that module
    // is licensed.
    if (!LicenseService.isValidConnectionIdForModule(Guid.parseUUID(token), ModuleId.REST_API.getValue())) {
      throw RestoException.format("Token of terminal %s is expired or invalid", terminalId);
    }
  }
}
