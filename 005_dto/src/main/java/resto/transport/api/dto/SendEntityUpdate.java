package resto.transport.api.dto;

/**
 * Режим отправки обновлений сущностей; HandshakeResponse только держит их в списке.
 */
public class SendEntityUpdate {
}
