package resto.front.print;

import resto.db.DataClass;

/**
 * Драйвер принтера.
 */
@DataClass
public abstract class PrinterDriver {

    /**
     * @return модель, по которой агент выбирает драйвер.
     */
    public abstract String getAgentModel();

    /**
     * @return локализованное название модели для пользователя.
     */
    public abstract String getFriendlyModel();

    public abstract String getDriverName();

    public abstract boolean canPrintBarCode();

    public abstract boolean canPrintLogo();
}
