/*
 * Resource keys for the OLAP bundle; there are no constants, and getResId returns the constant
 * name.
 */
package resto.localization.generated;

import resto.localization.LocalizedMessages;

public enum RestoOlapResources implements LocalizedMessages {
    ;

    @Override
    public String getResId() {
        return name();
    }
}
