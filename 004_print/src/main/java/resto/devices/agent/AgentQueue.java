package resto.devices.agent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import resto.db.Guid;
import resto.front.print.PortWriterDriverTask;

/**
 * Очереди задач агентов: задача ждёт под id своего агента, пока тот её не заберёт.
 */
public class AgentQueue {
    private static final AgentQueue INSTANCE = new AgentQueue();

    private final ConcurrentMap<Guid, BlockingQueue<QueuedTask>> queues = new ConcurrentHashMap<>();

    public static AgentQueue getInstance() {
        return INSTANCE;
    }

    public void putTask(@NotNull Guid agentId, @NotNull PortWriterDriverTask task,
            @NotNull Callback<AgentOkResult> callback) {
        getQueue(agentId).add(new QueuedTask(task, callback));
    }

    /**
     * Забирает следующую задачу агента, ожидая её не дольше timeoutMillis.
     *
     * @return задача с её callback или null, если за это время задач не было.
     */
    @Nullable
    public QueuedTask takeTask(@NotNull Guid agentId, long timeoutMillis) throws InterruptedException {
        return getQueue(agentId).poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    private BlockingQueue<QueuedTask> getQueue(Guid agentId) {
        return queues.computeIfAbsent(agentId, id -> new LinkedBlockingQueue<>());
    }

    public static class QueuedTask {
        private final PortWriterDriverTask task;
        private final Callback<AgentOkResult> callback;

        private QueuedTask(PortWriterDriverTask task, Callback<AgentOkResult> callback) {
            this.task = task;
            this.callback = callback;
        }

        public PortWriterDriverTask getTask() {
            return task;
        }

        public Callback<AgentOkResult> getCallback() {
            return callback;
        }
    }
}
