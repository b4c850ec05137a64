/*
 * Checks that OPOSPrinterDriver.printText queues its text on the shared AgentQueue singleton as a
 * task for the given agent only, in code page cp866, and that the task's stored callback passes
 * the agent's result back to the caller's callback.
 */
package resto.front.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import resto.db.Guid;
import resto.devices.agent.AgentOkResult;
import resto.devices.agent.AgentQueue;

class OPOSPrinterDriverTest {

    @Test
    void printTextQueuesTaskForItsAgentAndCallbackHearsResult() throws Exception {
        final Guid agentId = Guid.parseUUID("00000000-0000-0000-0000-000000000001");
        final Guid otherAgentId = Guid.parseUUID("00000000-0000-0000-0000-000000000002");
        final List<AgentOkResult> heard = new ArrayList<>();

        new OPOSPrinterDriver().printText("Итого\n", heard::add, agentId,
                Guid.parseUUID("00000000-0000-0000-0000-000000000003"));

        // A different agent id gets null, so the task is held for agentId alone.
        assertNull(AgentQueue.getInstance().takeTask(otherAgentId, 0));
        final AgentQueue.QueuedTask queued = AgentQueue.getInstance().takeTask(agentId, 0);
        assertEquals("Итого\n", queued.getTask().getText());
        assertEquals("cp866", queued.getTask().getCodePage());
        // A second take gets null: one printText call queues one task, and taking it removes it.
        assertNull(AgentQueue.getInstance().takeTask(agentId, 0));

        // агент отвечает, как это сделала бы программа на машине с принтером
        final AgentOkResult ok = new AgentOkResult();
        // The test calls the stored callback as the agent would, and heard::add must receive that
        // same object.
        queued.getCallback().onResult(ok);
        assertEquals(List.of(ok), heard);
    }

    @Test
    void friendlyModelComesFromResourceBundle() {
        assertEquals("Принтер OPOS", new OPOSPrinterDriver().getFriendlyModel());
    }
}
