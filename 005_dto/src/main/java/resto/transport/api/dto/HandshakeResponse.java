/*
 * Mutable holder for a handshake reply: an app id and password, a set of broker node names, in and
 * out queue names, three intervals kept as strings, event subscriptions, an integer option value
 * and update-sending modes. Each field has a plain getter and setter with no validation or
 * copying, and toString prints every field except the password.
 */
package resto.transport.api.dto;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class HandshakeResponse {
    private String appId;
    private String password;
    /**
     * Starts as an empty set, so the getter returns a non-null set unless the setter is given
     * null; the getter hands out this same set, so a caller's changes alter this object.
     */
    private Set<String> rmqNodes = new HashSet<>();
    private String queueIn;
    private String queueOut;
    /**
     * The intervals are stored as raw strings; nothing here parses or checks their format.
     */
    private String handshakeInterval;
    private String reportAliveInterval;
    @Nullable private String terminalsStatusInterval;
    /**
     * События, на которые подписывается транспорт.
     */
    private List<SubscriptionItem> eventSubscriptions;
    /**
     * Defaults to 0 when never set.
     */
    private int exchangeOptions;
    /**
     * Режим отправки обновлений
     */
    private List<SendEntityUpdate> sendUpdates;

    /**
     * Leaves every field at its initializer or default; callers fill the object through the
     * setters.
     */
    public HandshakeResponse() {
    }

    public String getAppId() {
        return appId;
    }

    public String getPassword() {
        return password;
    }

    public Set<String> getRmqNodes() {
        return rmqNodes;
    }

    public String getQueueIn() {
        return queueIn;
    }

    public String getQueueOut() {
        return queueOut;
    }

    public String getHandshakeInterval() {
        return handshakeInterval;
    }

    public String getReportAliveInterval() {
        return reportAliveInterval;
    }

    @Nullable
    public String getTerminalsStatusInterval() {
        return this.terminalsStatusInterval;
    }

    public List<SubscriptionItem> getEventSubscriptions() {
        return eventSubscriptions;
    }

    public int getExchangeOptions() {
        return exchangeOptions;
    }

    public List<SendEntityUpdate> getSendUpdates() {
        return sendUpdates;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Replaces the set reference rather than copying its contents.
     */
    public void setRmqNodes(Set<String> rmqNodes) {
        this.rmqNodes = rmqNodes;
    }

    public void setQueueIn(String queueIn) {
        this.queueIn = queueIn;
    }

    public void setQueueOut(String queueOut) {
        this.queueOut = queueOut;
    }

    public void setHandshakeInterval(String handshakeInterval) {
        this.handshakeInterval = handshakeInterval;
    }

    public void setReportAliveInterval(String reportAliveInterval) {
        this.reportAliveInterval = reportAliveInterval;
    }

    public void setTerminalsStatusInterval(@Nullable String terminalsStatusInterval) {
        this.terminalsStatusInterval = terminalsStatusInterval;
    }

    public void setEventSubscriptions(List<SubscriptionItem> eventSubscriptions) {
        this.eventSubscriptions = eventSubscriptions;
    }

    public void setExchangeOptions(int exchangeOptions) {
        this.exchangeOptions = exchangeOptions;
    }

    public void setSendUpdates(List<SendEntityUpdate> sendUpdates) {
        this.sendUpdates = sendUpdates;
    }

    @Override
    public String toString() {
        // The password is left out of this text, while the set and lists print through their own
        // toString.
        return "HandshakeResponse(appId=" + this.getAppId() + ", rmqNodes=" + this.getRmqNodes() + ", queueIn=" + this.getQueueIn() + ", queueOut=" + this.getQueueOut() + ", handshakeInterval=" + this.getHandshakeInterval() + ", reportAliveInterval=" + this.getReportAliveInterval() + ", terminalsStatusInterval=" + this.getTerminalsStatusInterval() + ", eventSubscriptions=" + this.getEventSubscriptions() + ", exchangeOptions=" + this.getExchangeOptions() + ", sendUpdates=" + this.getSendUpdates() + ")";
    }
}
