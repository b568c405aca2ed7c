package app.library;

import javax.swing.JOptionPane;

/** Static yes/no questions (JOptionPane). */
public abstract class ConfirmDialog {
    /** asks message under title (may be null); 0 (YES_OPTION/OK_OPTION) means yes */
    public static int confirm(String message, String title) {
        // Closing the dialog gives CLOSED_OPTION, which is not yes.
        return JOptionPane.showConfirmDialog(null, message, title, JOptionPane.YES_NO_OPTION);
    }
}
