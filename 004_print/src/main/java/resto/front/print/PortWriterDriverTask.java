package resto.front.print;

import resto.db.Guid;

/**
 * Задача агенту: записать текст в порт устройства в заданной кодовой странице.
 */
public class PortWriterDriverTask {
    private final String text;
    /**
     * Передаётся вызывающим как есть; что он значит, вызовы не показывают.
     */
    private final boolean flag;
    private final Guid deviceId;
    private final String codePage;

    public PortWriterDriverTask(String text, boolean flag, Guid deviceId, String codePage) {
        this.text = text;
        this.flag = flag;
        this.deviceId = deviceId;
        this.codePage = codePage;
    }

    public String getText() {
        return text;
    }

    public String getCodePage() {
        return codePage;
    }
}
