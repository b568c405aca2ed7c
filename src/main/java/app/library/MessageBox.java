/*
 * Collects static overloads that show Swing JOptionPane dialogs from plain strings or byte[]
 * texts. Each overload ends in the six-argument show, which picks plain text or a scrolling area
 * by size, and a one- or two-button dialog by whether a file is given. byte[] arguments pass
 * through text first. The class keeps no state between calls.
 */
package app.library;

import java.awt.Dimension;
import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import talleno.LocalizedTexts;

/** Static message boxes (JOptionPane); byte[] texts are the program's hidden texts. */
public abstract class MessageBox {
    /** a hidden text as text; an empty array gives "" */
    static String text(byte[] b) {
        // A null array gives "" without calling LocalizedTexts, so every byte[] overload can take
        // null.
        return b == null ? "" : LocalizedTexts.shiftChars(b);
    }

    /**
     * Shows message with title and JOptionPane message type; with a file, a second button opens
     * it; w and h (when above 0) give the size of a scrolling text area.
     */
    public static void show(String message, String title, int type, File file, int w, int h) {
        Object content = message;
        // The code is mapped before either dialog branch, so both get the Swing constant.
        if (type == 64) type = JOptionPane.INFORMATION_MESSAGE; // callers' information-icon code
        // Both sizes must be above 0; the shorter overloads pass 0, 0 and show the bare string.
        // showText passes 500 by 300, giving a read-only area that wraps at word boundaries.
        if (w > 0 && h > 0) {
            JTextArea area = new JTextArea(message);
            area.setEditable(false);
            area.setLineWrap(true);
            area.setWrapStyleWord(true);
            JScrollPane pane = new JScrollPane(area);
            pane.setPreferredSize(new Dimension(w, h));
            content = pane;
        }
        // With a file the buttons are "OK" (0) and "open name" (1). Only choosing 1 opens the
        // file; closing the window returns -1 and opens nothing.
        if (file == null) {
            JOptionPane.showMessageDialog(null, content, title, type);
        } else if (JOptionPane.showOptionDialog(null, content, title, JOptionPane.DEFAULT_OPTION, type, null,
                new Object[] {"OK", "open " + file.getName()}, "OK") == 1) {
            FileUtil.openFile(file);
        }
    }
    /**
     * Overloads from here down only fill in defaults: no file, size 0, information type, empty
     * title.
     */
    public static void show(String message, String title, int type, File file) { show(message, title, type, file, 0, 0); }
    public static void show(String message, String title, int type) { show(message, title, type, null, 0, 0); }
    public static void show(String message, String title) { show(message, title, JOptionPane.INFORMATION_MESSAGE); }
    public static void show(String message) { show(message, ""); }
    public static void show() { show(""); }
    public static void show(byte[] message) { show(text(message)); }
    public static void showMessage(byte[] message) { show(message); }
    public static void showInfo(String message, String title, int type) { show(message, title, type); }
    public static void show(String message, byte[] title) { show(message, text(title)); }
    public static void show(byte[] message, String title) { show(text(message), title); }
    public static void show(String message, byte[] title, int type) { show(message, text(title), type); }
    public static void show(byte[] message, String title, int type) { show(text(message), title, type); }
    public static void show(byte[] message, byte[] title, int type) { show(text(message), text(title), type); }
    /** message followed by a hidden detail text */
    public static void show(String message, byte[] title, int type, byte[] detail) {
        String d = text(detail);
        // An empty detail leaves the message alone; "Failed" with detail "disk full" becomes
        // "Failed\ndisk full".
        show(d.isEmpty() ? message : message + "\n" + d, text(title), type);
    }
    public static void show(byte[] message, byte[] title, byte[] detail) {
        // The title stays a byte[], so this resolves to the four-argument overload above, which
        // converts it.
        show(text(message), title, JOptionPane.INFORMATION_MESSAGE, detail);
    }

    /**
     * Error dialogs without a title pass "" as the title.
     */
    public static void showError(String message) { show(message, "", JOptionPane.ERROR_MESSAGE); }
    public static void showError(String message, String title) { show(message, title, JOptionPane.ERROR_MESSAGE); }
    public static void showError(String message, String title, File file) { show(message, title, JOptionPane.ERROR_MESSAGE, file); }
    /** a long text in a scrolling area */
    public static void showText(String message, byte[] title) { show(message, text(title), JOptionPane.PLAIN_MESSAGE, null, 500, 300); }
    public static void showText(String message, String title) { show(message, title, JOptionPane.PLAIN_MESSAGE, null, 500, 300); }
    public static void showDetailed(String message, byte[] title, int type, byte[] detail) { show(message, title, type, detail); }
    public static void reportUnknown(byte[] message) { show(message, "", JOptionPane.ERROR_MESSAGE); }

    /** shows the message; true tells the caller it is reported, so it comes only once */
    public static boolean showErrorOnce(String message, String title, int type, File file) {
        show(message, title, type, file);
        // The method records nothing and returns true after every call; any once-only rule is kept
        // by the caller.
        return true;
    }
    public static boolean showWarningOnce(String message, String title, File file) {
        return showErrorOnce(message, title, JOptionPane.WARNING_MESSAGE, file);
    }
}
