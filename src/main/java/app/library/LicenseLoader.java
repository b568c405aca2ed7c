/*
 * Loads the license file into fields the rest of the application reads, then sets usage limits
 * from LicenseTiers for the tier the key resolves to. The constructor runs the whole sequence:
 * locate or prepare the file, read it, replace it with a freshly prepared file when checks fail,
 * validate the time value, decode the key and apply the tier. Any exception along the way leaves
 * the tier for code 0. buildLimitMessage, checkThreshold and getVariantLabel then use the stored
 * limits and state.
 */
package app.library;

import java.io.File;
import java.io.FileNotFoundException;

import tables.LicenseTiers;

public final class LicenseLoader {
    public byte state;
    public int variant;
    public long expiryTime;
    public String authToken;
    long gracePeriod;
    long intervalMillis;
    public int firstLimit;
    private int secondLimit;
    private int threshold;
    private String ownerName;
    private String[] fileLines;

    public final String getOwnerName(boolean lowerCase) {
        if (this.ownerName == null) {
            return null;
        } else {
            return lowerCase ? this.ownerName.toLowerCase() : this.ownerName;
        }
    }

    /**
     * If the file is missing, the parent directory must exist or be created before
     * SchematicPart.prepareLicenseFile supplies a file.
     */
    public LicenseLoader() {
        File file = new File(AppPaths2.resolve(AppPaths2.licenseFile));

        try {
            if (!file.isFile()) {
                if (!ensureParentDir(file)) {
                    return;
                }

                file = SchematicPart.prepareLicenseFile(false);
            }

            this.loadFile(file);
            // Each of these three checks can reload from a prepared file: a blank owner name, more
            // than one mismatch counted on the name, or a failed checkCode on the name and time
            // value.
            if (TextUtil.isBlank(this.getOwnerName(true))) {
                this.loadFile(SchematicPart.prepareLicenseFile(false));
            }

            if (SchematicPart.countMismatches(this.getOwnerName(true)) > 1) {
                this.loadFile(SchematicPart.prepareLicenseFile(false));
            }

            if (!SchematicPart.checkCode(this.getOwnerName(true), this.expiryTime)) {
                this.loadFile(SchematicPart.prepareLicenseFile(false));
            }

            byte variantCode = 0;
            long now = System.currentTimeMillis();
            boolean timeValid = true;
            // The time value must not lie after the current time and must lie after the fixed
            // constant. Breaking either rule shows both numbers in a message box and skips key
            // decoding, so the tier stays at code 0.
            if (this.expiryTime > now) {
                timeValid = false;
                ByteWriter message = new ByteWriter();
                message.appendDecoded(new byte[]{});
                message.appendLong(this.expiryTime);
                message.appendDecoded(new byte[]{});
                message.appendLong(now);
                MessageBox.show(message.toString());
            }

            if (this.expiryTime <= 1629378672327L) {
                timeValid = false;
                ByteWriter message = new ByteWriter();
                message.appendDecoded(new byte[]{});
                message.appendLong(1629378672327L);
                message.appendDecoded(new byte[]{});
                message.appendLong(this.expiryTime);
                MessageBox.show(message.toString());
            }

            if (timeValid && !TextUtil.isBlank(this.authToken)) {
                variantCode = KeyDecoder.decodeKey(this.getOwnerName(true), this.authToken);
            }

            this.applyVariant(variantCode);
        } catch (Exception e) {
            this.applyVariant((byte) 0);
        }

    }

    /**
     * Reads the first four lines: a coded time value, the owner name, the key and a coded period.
     * Missing or unparsable lines set fallback values. A NumberFormatException from the fourth
     * line is not caught here and reaches the constructor's catch, which applies code 0.
     */
    private void loadFile(File file) throws FileNotFoundException {
        this.fileLines = TextUtil.readLines(file);

        try {
            this.expiryTime = SchematicPart.parseCode(this.fileLines[0].trim());
        } catch (NumberFormatException e) {
            this.expiryTime = -1L;
        } catch (IndexOutOfBoundsException e) {
            this.expiryTime = -1L;
        }

        try {
            this.ownerName = this.fileLines[1].trim();
        } catch (IndexOutOfBoundsException e) {
            this.ownerName = null;
        }

        try {
            this.authToken = this.fileLines[2].trim();
        } catch (IndexOutOfBoundsException e) {
            this.authToken = null;
            this.gracePeriod = -1L;
        }

        // With fewer than four lines the key is cleared, so the constructor skips decoding; with
        // fewer than three lines this branch also overwrites the -1 set above with 1.
        try {
            this.gracePeriod = SchematicPart.parseCode(this.fileLines[3].trim());
        } catch (IndexOutOfBoundsException e) {
            this.gracePeriod = 1L;
            this.authToken = null;
        }

    }

    /**
     * Returns true when the parent directory already exists or mkdirs creates it; otherwise it
     * shows an error naming the file and returns false.
     */
    public static boolean ensureParentDir(File file) {
        File parent = file.getParentFile();
        if (parent.isDirectory()) {
            return true;
        } else if (!parent.mkdirs()) {
            MessageBox.showError(Texts.localize(file.getAbsolutePath()), Texts.localize(Texts.errorTitle));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns null when both counts are within limits, otherwise one message per exceeded limit,
     * concatenated. For example, with firstLimit 10, secondLimit -1 and counts 12 and 500, only
     * the first message is produced.
     */
    public final String buildLimitMessage(int firstCount, int secondCount) {
        if ((this.firstLimit < 0 || firstCount <= this.firstLimit) && (this.secondLimit < 0 || secondCount <= this.secondLimit)) {
            return null;
        } else {
            String label = this.getVariantLabel();
            String message = "";
            // a negative limit means no limit
            if (this.firstLimit >= 0 && firstCount > this.firstLimit) {
                message = message + Texts.formatFirstLimit(firstCount, this.firstLimit, label);
            }

            if (this.secondLimit >= 0 && secondCount > this.secondLimit) {
                message = message + Texts.formatSecondLimit(secondCount, this.secondLimit, label);
            }

            return message;
        }
    }

    /**
     * A threshold of zero or less disables the check. Exceeding a positive threshold shows a
     * detailed message and returns false.
     */
    public final boolean checkThreshold(int count) {
        if (count > this.threshold && this.threshold > 0) {
            byte[] details = new byte[0];
            byte[] extra = new byte[0];
            MessageBox.showDetailed(Texts.formatThreshold(count, this.threshold, this.getVariantLabel()), extra, -1, details);
            return false;
        } else {
            return true;
        }
    }

    /**
     * A state that matches no table entry maps to index 0, so the first label is used.
     */
    public final String getVariantLabel() {
        int index = findVariantIndex(this.state);
        return Texts.localize(LicenseTiers.encodedMessages[index]);
    }

    /**
     * Copies the row for the tier into the limit fields. If any table lookup throws
     * IndexOutOfBoundsException, the loop retries with code 0.
     */
    private void applyVariant(byte code) {
        while (true) {
            int index = findVariantIndex(code);

            try {
                this.state = LicenseTiers.offsetTable[index];
                this.secondLimit = LicenseTiers.pairValueA(index);
                this.firstLimit = LicenseTiers.pairValueB(index);
                this.variant = LicenseTiers.pairValueC(index);
                this.threshold = LicenseTiers.scaleCode(index);
                // positive table values are counted in weeks
                long interval = LicenseTiers.signTable[index];
                // Two weeks become 2 × 604800000 = 1209600000 milliseconds; zero and negative
                // values are stored unchanged.
                if (interval > 0L) {
                    interval *= 604800000L;
                }

                this.intervalMillis = interval;
                return;
            } catch (IndexOutOfBoundsException e) {
                code = 0;
            }
        }
    }

    /**
     * Returns the index of the first of the seven offsetTable entries equal to the code, or 0 when
     * none match.
     */
    private static int findVariantIndex(byte code) {
        int index = 0;

        for (int i = 0; i < 7; ++i) {
            if (LicenseTiers.offsetTable[i] == code) {
                index = i;
                break;
            }
        }

        return index;
    }
}
