/*
 * Holds an employee's login data and rights. The login falls back to the user code, the password
 * is checked against a stored hex SHA-256 digest, and a permission check is a lookup in an enum
 * set.
 */
package resto.front;

import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.Set;

import com.google.common.hash.Hashing;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import resto.db.Entity;
import resto.permissions.Permission;

/** Пользователь (сотрудник). */
public class User extends Entity {
    @Nullable
    private String loginName;
    @NotNull
    private String code = "";
    /** SHA-256 пароля, hex. */
    @Nullable
    private String passwordHash;
    /**
     * Starts as an empty EnumSet, so a user with no permissions assigned fails every hasPermission
     * check.
     */
    @NotNull
    private Set<Permission> permissions = EnumSet.noneOf(Permission.class);

    @Nullable
    public String getLoginName() {
        return loginName;
    }

    /** Логин, а если его нет - код пользователя. */
    @NotNull
    public String getLoginNameOrCode() {
        // Never null: code defaults to "", so a user with neither a login nor a code yields "".
        return loginName != null ? loginName : code;
    }

    public boolean isPasswordValid(@Nullable String password) {
        // Gives false when either the password or the stored hash is null. Otherwise the UTF-8
        // bytes are hashed with SHA-256 and compared without regard to case, so an upper-case
        // stored digest matches the lower-case hex from Guava.
        return password != null && passwordHash != null
                && passwordHash.equalsIgnoreCase(Hashing.sha256().hashString(password, StandardCharsets.UTF_8).toString());
    }

    public boolean hasPermission(@NotNull Permission permission) {
        return permissions.contains(permission);
    }
}
