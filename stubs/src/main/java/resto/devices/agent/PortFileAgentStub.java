package resto.devices.agent;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import resto.RestoException;
import resto.db.Guid;
import resto.front.print.PortWriterDriverTask;

/**
 * STAND-IN for the agent program that runs on the machine with the printer; not that program.
 * Takes its agent's tasks from AgentQueue, writes each task's text, encoded in the task's code page,
 * to a file that stands in for the printer's port, and answers the task's callback with AgentOkResult.
 * Runs until its thread is interrupted.
 */
public class PortFileAgentStub implements Runnable {
    private final Guid agentId;
    private final Path portFile;

    public PortFileAgentStub(Guid agentId, Path portFile) {
        this.agentId = agentId;
        this.portFile = portFile;
    }

    @Override
    public void run() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                final AgentQueue.QueuedTask queued = AgentQueue.getInstance().takeTask(agentId, 500);
                if (queued == null) {
                    continue;
                }
                final PortWriterDriverTask task = queued.getTask();
                Files.write(portFile, task.getText().getBytes(task.getCodePage()),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                queued.getCallback().onResult(new AgentOkResult());
            }
        } catch (InterruptedException e) {
            // остановлен
        } catch (IOException e) {
            throw RestoException.wrap(e).format("Cannot write to port file %s", portFile);
        }
    }
}
