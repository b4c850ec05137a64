/*
 * User rights, and getCode returns the constant name, such as CAN_ACCESS_ADMINISTRATION.
 */
package resto.permissions;

/** Права пользователей. */
public enum Permission {
    CAN_ACCESS_ADMINISTRATION;

    public String getCode() {
        return name();
    }
}
