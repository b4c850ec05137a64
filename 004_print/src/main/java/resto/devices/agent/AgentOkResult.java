package resto.devices.agent;

/**
 * Ответ агента: задача выполнена.
 */
public class AgentOkResult {
}
