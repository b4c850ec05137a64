package resto.transport.api.dto;

/**
 * Подписка транспорта на событие; HandshakeResponse только держит их в списке.
 */
public class SubscriptionItem {
}
