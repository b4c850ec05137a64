/*
 * Enum data class sample implementing LocalizableName, with one documented and one undocumented
 * constant, each holding an int code.
 */
package resto.tool.classconverter.sample;

import resto.db.DataClass;
import resto.localization.enums.LocalizableName;

/** Цвет. */
@DataClass
public enum SampleColor implements LocalizableName {
    /** Красный. */
    RED(1),
    GREEN(2);

    private final int code;

    SampleColor(int code) {
        this.code = code;
    }
}
