/*
 * Gives each request header role its HTTP header name, which getName returns. The constant
 * TERMINAL_ID, for example, maps to the header X-Terminal-Id.
 */
package resto.rpc;

/** HTTP-заголовки запросов к серверу. */
public enum RPCHeaders {
    CORRELATION_ID("X-Correlation-Id"),
    AUTH_TYPE("X-Auth-Type"),
    TERMINAL_ID("X-Terminal-Id"),
    TERMINAL_TOKEN("X-Terminal-Token"),
    FRONT_LOGGED_IN_USER_ID("X-Front-Logged-In-User-Id");

    private final String name;

    RPCHeaders(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
