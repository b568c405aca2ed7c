/*
 * Base for dialogs whose subclasses fill fields with text fields and then call addButtons, which
 * appends a help and a close button under the last field, both handled by one CloseHelpListener
 * bound to this dialog.
 */
package talleno;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import app.library.LinkLabel;

public abstract class BaseDialog
extends JDialog {
    protected static final Dimension dialogSize = new Dimension(470, 300);
    protected static final Dimension buttonSize = new Dimension(70, 25);
    protected static final Dimension fieldSize = new Dimension(300, 25);
    protected JTextField[] fields;

    /**
     * Needs fields set and non-empty, because the help button goes 10 pixels below its last entry.
     * The close button shares help's top edge and sits 2 pixels to its right. Returns the two
     * buttons as help, then close.
     */
    protected final JButton[] addButtons(SpringLayout layout) {
        CloseHelpListener closeListener = new CloseHelpListener(this);
        JButton helpButton = new JButton("help");
        LinkLabel.setHelpIcon(helpButton);
        helpButton.addMouseListener(closeListener);
        this.add(helpButton);
        layout.putConstraint("North", helpButton, 10, "South", this.fields[this.fields.length - 1]);
        JButton closeButton = new JButton("close");
        LinkLabel.setCloseIcon(closeButton);
        closeButton.addMouseListener(closeListener);
        this.add(closeButton);
        layout.putConstraint("North", closeButton, 0, "North", helpButton);
        layout.putConstraint("West", closeButton, 2, "East", helpButton);
        return new JButton[]{helpButton, closeButton};
    }
}
