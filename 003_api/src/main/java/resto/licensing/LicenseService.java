package resto.licensing;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

import resto.RestoException;
import resto.db.Guid;

/** Лицензия сервера: какие модули в ней есть и какие подключения к ним выданы. */
public final class LicenseService {

  /** Модули установленной лицензии. На этом сервере лицензия не установлена, поэтому модулей нет. */
  private static final Set<Integer> LICENSED_MODULES = Collections.emptySet();

  /** Выданные подключения: идентификатор подключения -> модуль. */
  private static final Map<Guid, Integer> CONNECTIONS = new ConcurrentHashMap<>();

  private LicenseService() {
  }

  public static boolean isModulePresent(int moduleId) {
    return LICENSED_MODULES.contains(moduleId);
  }

  /** Выдаёт новое подключение к модулю; отказывает, если модуля нет в лицензии. */
  @NotNull
  public static Guid requestConnection(int moduleId) {
    if (!isModulePresent(moduleId)) {
      throw RestoException.format("Module %s is not present in current license", moduleId);
    }
    final Guid connectionId = Guid.parseUUID(UUID.randomUUID().toString());
    CONNECTIONS.put(connectionId, moduleId);
    return connectionId;
  }

  public static boolean isValidConnectionIdForModule(@NotNull Guid connectionId, int moduleId) {
    return isModulePresent(moduleId) && Integer.valueOf(moduleId).equals(CONNECTIONS.get(connectionId));
  }

  public static void releaseConnections(@NotNull Collection<Guid> connectionIds) {
    CONNECTIONS.keySet().removeAll(connectionIds);
  }
}
