package resto.rpc;

/**
 * Служебные операции вызова методов сервисов для ServiceMethodCallerFactory. Генерации кода
 * клиентов (ClassConverter) они не нужны, поэтому здесь их нет.
 */
public class ServiceMethodCallerUtilityImpl {
}
