/*
 * Holds the user a session is authorized as; the user is fixed at construction and getUser returns
 * that same instance.
 */
package resto.permissions;

import org.jetbrains.annotations.NotNull;

import resto.front.User;

/** Авторизует сессию от имени пользователя. */
public class UserAuthorizer {
    @NotNull
    private final User user;

    public UserAuthorizer(@NotNull User user) {
        this.user = user;
    }

    @NotNull
    public User getUser() {
        return user;
    }
}
