package talleno;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

/** a dialog which contains a text area (as part of a {@link JScrollPane}, so that it can be scrolled if it is too big).<br>
<br>
depending on the mode, an "edit" {@link #editButton} (toggling edit mode) and a "save" {@link #saveButton} are shown. */
public class MessageWindow extends JDialog
{
private static final Dimension defaultSize=new Dimension(640, 480);
final JTextArea textArea;
private JScrollPane scrollPane;
/**
 * Both are null when modus is 0, so callers must check before use.
 */
final JButton editButton, saveButton;

//————————————————————————————————————————————————————————————————————————————————————————————————————

/**
 * @param text the text to be shown
 * @param rsrcLabel not used
 * @param modus if this is 0, the buttons "edit" and "save" will not be shown; if it is positive, the text is editable from the start */
public MessageWindow(final String text, final String rsrcLabel, final byte modus)
{
this.setTitle("Text");
this.setPreferredSize(defaultSize);
this.setSize(defaultSize);
this.setModal(true);
DialogIcons.setIcon(this);

// Undecorated plus the FRAME style lets the look and feel draw the title bar; this must happen
// before the dialog is shown.
this.setUndecorated(true);
this.getRootPane().setWindowDecorationStyle(JRootPane.FRAME);

final BorderLayout layout=new BorderLayout();
this.getContentPane().setLayout(layout);

this.textArea=new JTextArea(text);
// The vertical scrollbar is always shown, the horizontal one only when needed.
this.scrollPane=new JScrollPane(this.textArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
this.add(this.scrollPane, BorderLayout.CENTER);
// Only a positive modus starts editable; a negative modus creates the buttons but starts
// read-only.
this.setEditable(modus > 0);

// With modus 0 the constructor ends here and no button panel is added.
if (modus == 0) {this.editButton=null; this.saveButton=null; return;}

final TextViewButtonListener buttonListener=new TextViewButtonListener(this);
this.editButton=new JButton("edit");
this.editButton.addMouseListener(buttonListener);
this.saveButton=new JButton("save");
this.saveButton.addMouseListener(buttonListener);
this.add(new TextViewButtonPanel(this), BorderLayout.NORTH);
}//end constructor


/**
 * White marks editable text; null restores the look and feel default background.
 */
public final void setEditable(final boolean editable)
{
this.textArea.setEditable(editable);
if (editable) this.textArea.setBackground(Color.white);
else this.textArea.setBackground(null);
}//end instancemethod

}//end of class
