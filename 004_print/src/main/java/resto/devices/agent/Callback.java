package resto.devices.agent;

/**
 * Получает результат задачи, выполненной агентом.
 */
public interface Callback<T> {
    void onResult(T result);
}
