package resto.caller;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import resto.devices.Terminal;

/** Сессия клиента, от имени которой обрабатывается запрос. */
public interface TerminalSession {

    /** Реализация сессии: пользователь и авторизация. */
    @NotNull
    TerminalSessionImpl back();

    @Nullable
    Terminal getTerminal();
}
