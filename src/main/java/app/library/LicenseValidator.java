/*
 * Reads the same license file as LicenseLoader, but keeps only the tier state and the threshold,
 * which ValidationThread reads. It locates or prepares the file, reloads a prepared file when
 * checks on the second line fail, rejects a time value outside the allowed range, and decodes the
 * key into a tier code. Any exception in that sequence applies code 0.
 */
package app.library;

import java.io.File;
import java.io.FileNotFoundException;

import tables.LicenseTiers;

public final class LicenseValidator {
    private long expiryTime;
    byte state;
    private String authToken;
    private String ownerName;
    int threshold;
    private String[] fileLines;

    public LicenseValidator() {
        File file = new File(AppPaths2.resolve(AppPaths2.licenseFile));

        try {
            // Creates the parent directory if needed; if that fails, an error is shown and
            // construction ends with no tier applied.
            if (!file.isFile()) {
                File parent = file.getParentFile();
                boolean parentReady = false;
                if (parent.isDirectory()) {
                    parentReady = true;
                } else if (parent.mkdirs()) {
                    parentReady = true;
                } else {
                    MessageBox.showError(Texts.localize(file.getAbsolutePath()), Texts.localize(Texts.errorTitle));
                }

                if (!parentReady) {
                    return;
                }

                file = SchematicPart.prepareLicenseFile(false);
            }

            this.loadFile(file);
            // The checks here use the second line (lower-cased). The same line is passed as the
            // name argument to decodeKey, and the third line is passed as the key.
            if (TextUtil.isBlank(this.authToken)) {
                this.loadFile(SchematicPart.prepareLicenseFile(false));
            }

            if (SchematicPart.countMismatches(this.authToken) > 1) {
                this.loadFile(SchematicPart.prepareLicenseFile(false));
            }

            if (!SchematicPart.checkCode(this.authToken, this.expiryTime)) {
                this.loadFile(SchematicPart.prepareLicenseFile(false));
            }

            byte variantCode = 0;
            long now = System.currentTimeMillis();
            boolean timeValid = true;
            // Same time rule as LicenseLoader: the value must be after the fixed constant and not
            // after the current time, or decoding is skipped.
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

            if (timeValid && !TextUtil.isBlank(this.ownerName)) {
                variantCode = KeyDecoder.decodeKey(this.authToken, this.ownerName);
            }

            this.applyVariant(variantCode);
        } catch (Exception e) {
            this.applyVariant((byte) 0);
        }

    }

    /**
     * The second line is lower-cased before trimming. The fourth line is parsed only to confirm it
     * exists: a missing fourth line clears the third line's value, so decodeKey is not called.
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
            this.authToken = this.fileLines[1].toLowerCase().trim();
        } catch (IndexOutOfBoundsException e) {
            this.authToken = null;
        }

        try {
            this.ownerName = this.fileLines[2].trim();
        } catch (IndexOutOfBoundsException e) {
            this.ownerName = null;
        }

        try {
            SchematicPart.parseCode(this.fileLines[3].trim());
        } catch (IndexOutOfBoundsException e) {
            this.ownerName = null;
        }

    }

    /**
     * Only state and threshold are kept. The other table lookups still run, so an index they
     * reject triggers the same retry with code 0.
     */
    private void applyVariant(byte code) {
        while (true) {
            int index = findVariantIndex(code);

            try {
                this.state = LicenseTiers.offsetTable[index];
                LicenseTiers.pairValueA(index);
                LicenseTiers.pairValueB(index);
                LicenseTiers.pairValueC(index);
                this.threshold = LicenseTiers.scaleCode(index);
                byte[] signs = LicenseTiers.signTable;
                return;
            } catch (IndexOutOfBoundsException e) {
                code = 0;
            }
        }
    }

    /**
     * Package-private so that ValidationThread can turn the stored state into a label index;
     * unmatched codes give 0.
     */
    static int findVariantIndex(byte code) {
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
