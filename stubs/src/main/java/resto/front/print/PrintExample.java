package resto.front.print;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import resto.RestoException;
import resto.db.Guid;
import resto.devices.agent.PortFileAgentStub;

/**
 * Пример: две строки через OPOSPrinterDriver.printText уходят заглушке агента (PortFileAgentStub),
 * затем печатаются байты, дошедшие до файла порта.
 */
public class PrintExample {
    public static void main(String[] args) throws Exception {
        final Guid agentId = Guid.parseUUID("0a9e1c2d-0000-4000-8000-000000000001");
        final Guid deviceId = Guid.parseUUID("0a9e1c2d-0000-4000-8000-000000000002");
        final Path port = Files.createTempFile("printer-port", ".bin");
        final Thread agent = new Thread(new PortFileAgentStub(agentId, port), "agent-stub");
        agent.start();

        final OPOSPrinterDriver driver = new OPOSPrinterDriver();
        final String[] lines = {"Чек №1\n", "Итого: 100,00\n"};
        final CountDownLatch printed = new CountDownLatch(lines.length);
        for (String line : lines) {
            driver.printText(line, result -> {
                System.out.println("agent answered " + result.getClass().getSimpleName() + " for " + line.trim());
                printed.countDown();
            }, agentId, deviceId);
        }
        final boolean done = printed.await(10, TimeUnit.SECONDS);
        agent.interrupt();
        agent.join();
        if (!done) {
            throw RestoException.format("Agent did not answer");
        }

        final byte[] bytes = Files.readAllBytes(port);
        System.out.println(driver.getFriendlyModel() + ": " + bytes.length + " bytes reached " + port + " (cp866):");
        final StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b)).append(b == '\n' ? "\n" : " ");
        }
        System.out.print(hex);
        System.out.print(new String(bytes, "cp866"));
    }
}
