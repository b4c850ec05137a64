package resto.front.card;

import org.jetbrains.annotations.NotNull;

import resto.front.User;

/** С кем связан выданный ключ доступа. */
public class AuthData {
  @NotNull
  private final User user;

  public AuthData(@NotNull User user) {
    this.user = user;
  }

  @NotNull
  public User getUser() {
    return user;
  }
}
