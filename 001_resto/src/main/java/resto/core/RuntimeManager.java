package resto.core;

import resto.RestoException;

/** Состояние запуска сервера. */
public class RuntimeManager {

    private volatile boolean started;

    /** Вызывается, когда сервер запущен и принимает запросы. */
    public void markStarted() {
        started = true;
    }

    /** Отклоняет запрос, пока сервер запускается, если запрос этого требует. */
    public void assertStarted(RequestProcessingInfo info) {
        if (!started && info.getProcessingType() == RequestProcessingType.REJECT_WHILE_STARTING) {
            throw RestoException.format("Server is starting, request rejected");
        }
    }
}
