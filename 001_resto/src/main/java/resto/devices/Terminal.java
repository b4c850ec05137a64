package resto.devices;

import org.jetbrains.annotations.NotNull;

import resto.RestoException;
import resto.core.RestoServiceLocator;
import resto.db.Entity;
import resto.db.EntityManager;

/** Терминал (компьютер), с которого к серверу подключаются клиенты. */
public class Terminal extends Entity {
    /** Идентификатор, которым терминал представляется серверу. */
    private String launcherId;
    private boolean deleted;

    /** Терминал с этим идентификатором; удалённый терминал восстанавливается. */
    @NotNull
    public static Terminal getByLauncherIdAndRestoreIfDeleted(String launcherId) {
        final Terminal terminal = RestoServiceLocator.get(EntityManager.class).getAll(Terminal.class).stream()
                .filter(t -> t.launcherId != null && t.launcherId.equals(launcherId))
                .findFirst()
                .orElseThrow(() -> RestoException.format("Terminal not found: %s", launcherId));
        terminal.deleted = false;
        return terminal;
    }

    @Override
    public String toString() {
        return "Terminal " + launcherId;
    }
}
