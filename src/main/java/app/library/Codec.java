/*
 * Turns a byte array into a UTF-8 string after checking a one-byte checksum at its front. The
 * checksum is rebuilt from the remaining bytes. When it matches the first byte, only the bytes
 * after it are decoded; otherwise the whole array is rearranged and decoded.
 */
package app.library;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public abstract class Codec {
    private static Charset charset = StandardCharsets.UTF_8;

    // the first byte is a checksum over the remaining bytes
    public static String decodeBytes(byte[] data) {
        if (data.length == 0) return ""; // an emptied text has nothing to decode
        byte checksum = 0;
        // The payload is everything after the checksum byte, so a one-byte array yields an empty
        // payload and a checksum of 0.
        byte[] payload = new byte[data.length - 1];

        // Folds each payload byte into the running checksum. A sum over 127 is replaced by
        // previous minus current, a negative result is negated, and a result still over 127 keeps
        // the previous value. For example, from 15 a byte of 120 gives 135, then 15 - 120 = -105,
        // then 105.
        for (int i = 0; i < payload.length; ++i) {
            payload[i] = data[i + 1];
            byte previous = checksum;
            byte current = payload[i];
            int next;
            if ((next = current + checksum) > 127) {
                next = previous - current;
            }

            if (next < 0) {
                next = 0 - next;
            }

            if (next > 127) {
                next = previous;
            }

            checksum = (byte) next;
        }

        if (checksum == data[0]) {
            return new String(payload, charset);
        } else {
            // Runs when the checksum does not match; the first byte is treated as data here rather
            // than stripped.
            byte[] reversed = data;
            for (int i = 0; i < reversed.length; ++i) {
                try {
                    reversed[i] = data[data.length - 1 - i];
                } catch (Exception e) {
                    reversed[i] = 0;
                }
            }

            return new String(reversed, charset);
        }
    }
}
