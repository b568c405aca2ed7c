/*
 * Accumulates text in a public StringBuilder, with helpers that append numbers, line breaks and
 * text decoded through Codec. The localized variants pick one encoded text from an array by the
 * GUI language setting. Callers build a message with successive append calls and read the result
 * with toString.
 */
package app.library;

public final class ByteWriter {
    public StringBuilder buffer = new StringBuilder();

    @Override
    public final String toString() {
        return this.buffer.toString();
    }

    public ByteWriter() {
    }

    /**
     * Delegates to the no-argument constructor first, so the buffer already exists when the
     * initial text is appended.
     */
    public ByteWriter(String text) {
        this();
        this.append(text);
    }

    public final void append(String text) {
        this.buffer.append(text);
    }

    public final void appendLong(long value) {
        this.buffer.append(value);
    }

    public final void appendLine(String text) {
        this.buffer.append(text);
        this.buffer.append("\n");
    }

    public final void appendDecoded(byte[] encoded) {
        this.append(Codec.decodeBytes(encoded));
    }

    // one encoded text per language; unknown languages use the first
    public final void appendLocalized(byte[][] encoded) {
        byte language;
        if ((language = Settings.get(GuiSettings.guiLang)) >= 2) {
            this.appendDecoded(encoded[0]);
        } else {
            this.appendDecoded(encoded[language]);
        }
    }

    public final void appendLineDecoded(byte[] encoded) {
        this.appendLine(Codec.decodeBytes(encoded));
    }

    /**
     * Uses the same language rule as appendLocalized: setting values of 2 or more fall back to the
     * first entry, and the chosen text is followed by a newline.
     */
    public final void appendLineLocalized(byte[][] encoded) {
        byte language;
        if ((language = Settings.get(GuiSettings.guiLang)) >= 2) {
            this.appendLineDecoded(encoded[0]);
        } else {
            this.appendLineDecoded(encoded[language]);
        }
    }

    public final void appendSpace() {
        this.buffer.append(' ');
    }
}
