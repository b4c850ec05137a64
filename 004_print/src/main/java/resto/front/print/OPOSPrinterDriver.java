package resto.front.print;

import resto.db.DataClass;
import resto.db.DefaultNumber;
import resto.db.DefaultString;
import resto.db.Guid;
import resto.devices.agent.AgentOkResult;
import resto.devices.agent.AgentQueue;
import resto.devices.agent.Callback;
import resto.localization.LocalizationUtil;
import resto.localization.generated.RestoServerResources;

/**
 * Драйвер принтера, поддерживающего OPOS
 */
@DataClass
public class OPOSPrinterDriver extends PrinterDriver {
    /**
     * Widths are characters per receipt line for fonts 0 to 2, which the getter docs call fonts
     * No.1 to No.3. Keep each annotation value equal to its initializer.
     */
    @DefaultNumber(19)
    private int oposFont0Width = 19;
    @DefaultNumber(24)
    private int oposFont1Width = 24;
    @DefaultNumber(48)
    private int oposFont2Width = 48;
    /**
     * Sent with every print task.
     */
    @DefaultString("cp866")
    private String codePage = "cp866";

    protected void printText(String text, Callback<AgentOkResult> callback, Guid agentId, Guid deviceId) throws Exception {
        // Printing only queues a task for the given agent; the callback is handed to the queue
        // along with it, so this returns before the text is printed.
        AgentQueue.getInstance().putTask(agentId, new PortWriterDriverTask(text, true, deviceId, codePage), callback);
    }

    @Override
    public String getAgentModel() {
        return "OPOSPrinterDriver";
    }

    /**
     * Возвращает количество символов, помещающихся по ширине чека
     * шрифтом №1.
     *
     * @return количество символов, помещающихся по ширине чека
     * шрифтом №1.
     */
    public int getFont0Width() {
        return oposFont0Width;
    }

    /**
     * Возвращает количество символов, помещающихся по ширине чека
     * шрифтом №2.
     *
     * @return количество символов, помещающихся по ширине чека
     * шрифтом №2.
     */
    public int getFont1Width() {
        return oposFont1Width;
    }

    /**
     * Возвращает количество символов, помещающихся по ширине чека
     * шрифтом №3.
     *
     * @return количество символов, помещающихся по ширине чека
     * шрифтом №3.
     */
    public int getFont2Width() {
        return oposFont2Width;
    }

    @Override
    public String getFriendlyModel() {
        return LocalizationUtil.getMessage(RestoServerResources.OPOSPrinterDriver);
    }

    @Override
    public String getDriverName() {
        return "OPOSPrinterDriver";
    }

    @Override
    public boolean canPrintBarCode() {
        return true;
    }

    @Override
    public boolean canPrintLogo() {
        return false;
    }
}
