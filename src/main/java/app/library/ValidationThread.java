/*
 * Builds a LicenseValidator on a background thread and compares the length of the dialog's first
 * value row with the validator's threshold. When a positive threshold is exceeded, it shows a
 * message naming the tier and clears the dialog's values.
 */
package app.library;

import talleno.SpiceSimulation;
import tables.LicenseTiers;

public final class ValidationThread extends Thread {
    private SpiceSimulation dialog;

    public ValidationThread(SpiceSimulation dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        LicenseValidator validator = new LicenseValidator();
        boolean withinLimit = true;
        int count = this.dialog.values[0].length;
        // Same rule as LicenseLoader.checkThreshold: a threshold of zero or less never blocks.
        if (count > validator.threshold && validator.threshold > 0) {
            byte[] details = new byte[0];
            byte[] extra = new byte[0];
            MessageBox.showDetailed(Texts.formatThreshold(count, validator.threshold, Texts.localize(LicenseTiers.encodedMessages[LicenseValidator.findVariantIndex(validator.state)])), extra, -1, details);
            withinLimit = false;
        }

        if (!withinLimit) {
            this.dialog.clearValues();
        }

    }
}
