package resto.core;

/** Как обрабатывать запрос, пришедший во время запуска сервера. */
public enum RequestProcessingType {
    /** Отклонять, пока сервер не запущен. */
    REJECT_WHILE_STARTING
}
