/*
 * Carries the terminal, user and client type of one client session, plus a per-thread slot that
 * records which session the current thread is serving. A session is created with or without a
 * terminal, and its user stays null until authorize is called.
 */
package resto.caller;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import resto.devices.Terminal;
import resto.front.User;
import resto.permissions.UserAuthorizer;

public class TerminalSessionImpl implements TerminalSession {

    /** Сессия запроса, который обрабатывает текущий поток. */
    private static final ThreadLocal<TerminalSession> CURRENT = new ThreadLocal<>();

    @Nullable
    private final Terminal terminal;
    @Nullable
    private User user;
    @Nullable
    private String clientType;

    /** Сессия без терминала. */
    public TerminalSessionImpl() {
        this(null);
    }

    public TerminalSessionImpl(@Nullable Terminal terminal) {
        this.terminal = terminal;
    }

    /**
     * The slot is per thread, so each request thread must set its own session; passing null leaves
     * the thread with no session.
     */
    public static void setSession(@Nullable TerminalSession session) {
        CURRENT.set(session);
    }

    @NotNull
    @Override
    public TerminalSessionImpl back() {
        return this;
    }

    @Nullable
    @Override
    public Terminal getTerminal() {
        return terminal;
    }

    /** Пользователь сессии или null, если сессия не авторизована. */
    @Nullable
    public User getUserSafe() {
        return user;
    }

    /**
     * Reads the user from the authorizer once; a later call replaces it.
     */
    public void authorize(@NotNull UserAuthorizer authorizer) {
        user = authorizer.getUser();
    }

    public void setClientType(@Nullable String clientType) {
        this.clientType = clientType;
    }
}
