/*
 * Describes one request while it is processed. The identity, URI, method, client address and
 * arguments are fixed at construction and the start time is taken at that moment. The user id and
 * login are filled in later through setters, and toString folds everything into one log line.
 */
package resto.monitoring.activity;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import resto.db.Guid;

/** Запрос к серверу, пока он обрабатывается. */
public class RequestInfo {
    @NotNull
    private final Guid id;
    private final String uri;
    private final String methodName;
    @Nullable
    private final String clientAddress;
    @NotNull
    private final Map<String, List<String>> arguments;
    /**
     * Taken when the object is built, so it marks when tracking of the request began.
     */
    @NotNull
    private final Date beginDate = new Date();
    /**
     * Null until setUserId is called; toString then prints "null" for it.
     */
    @Nullable
    private Guid userId;
    @Nullable
    private String userLogin;

    public RequestInfo(@NotNull Guid id, String uri, String methodName, @Nullable String clientAddress,
                       @NotNull Map<String, List<String>> arguments) {
        this.id = id;
        this.uri = uri;
        this.methodName = methodName;
        this.clientAddress = clientAddress;
        this.arguments = arguments;
    }

    public String getMethodName() {
        return methodName;
    }

    @NotNull
    public Date getBeginDate() {
        return beginDate;
    }

    public void setUserId(@Nullable Guid userId) {
        this.userId = userId;
    }

    public void setUserLogin(@Nullable String userLogin) {
        this.userLogin = userLogin;
    }

    /** Аргументы запроса для журнала, например {from=[2020-01-01], to=[2020-02-01]}. */
    @NotNull
    public String formatArguments() {
        // Uses the map's own toString, so the order of keys follows the map implementation that
        // was passed in.
        return arguments.toString();
    }

    @Override
    public String toString() {
        return String.format("request %s %s (%s) from %s at %tT, user %s [%s], %s",
                id, uri, methodName, clientAddress, beginDate, userLogin, userId, formatArguments());
    }
}
