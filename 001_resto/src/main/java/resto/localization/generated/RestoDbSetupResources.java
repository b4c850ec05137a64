/*
 * Resource keys for the database-setup bundle; it has no constants, and getResId gives the
 * constant's name.
 */
package resto.localization.generated;

import resto.localization.LocalizedMessages;

public enum RestoDbSetupResources implements LocalizedMessages {
    ;

    @Override
    public String getResId() {
        return name();
    }
}
