/*
 * Resource keys for server error texts; there are no constants, and getResId returns the constant
 * name.
 */
package resto.localization.generated;

import resto.localization.LocalizedMessages;

public enum RestoServerErrors implements LocalizedMessages {
    ;

    @Override
    public String getResId() {
        return name();
    }
}
