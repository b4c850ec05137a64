/*
 * Resource keys for the server bundle; getResId returns the constant name, so the key is
 * OPOSPrinterDriver.
 */
package resto.localization.generated;

import resto.localization.LocalizedMessages;

public enum RestoServerResources implements LocalizedMessages {
    OPOSPrinterDriver;

    @Override
    public String getResId() {
        return name();
    }
}
