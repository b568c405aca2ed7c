package talleno;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpringLayout;

/** a modal dialog which has two containers {@link #contents} and {@link #buttonPanel}.
 * the button panel will be fixed at the bottom of the dialog, while the content container will be flexible and scrollable.
 * both containers have their corresponding layouts assigned already, they only need to be populated with components. */
public abstract class ScrollableDialog extends JDialog implements DialogSizes
 {
/**
 * This is the scroll pane's view; it is laid out with contentLayout, not buttonLayout.
 */
public final Container contents=new Container();
public final Container buttonPanel=new Container();
public final SpringLayout contentLayout=new SpringLayout();
public final SpringLayout buttonLayout=new SpringLayout();
/**
 * Wrapping contents in the scroll pane lets it grow past the dialog, with scrollbars shown only
 * when needed.
 */
private JScrollPane scrollPane=new JScrollPane(this.contents, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
public final BorderLayout borderLayout=new BorderLayout();

//————————————————————————————————————————————————————————————————————————————————————————————————————

protected ScrollableDialog()
{
// Falls back to DEFAULT_DIALOG_SIZE from DialogSizes, 300 wide and 480 high.
this(DEFAULT_DIALOG_SIZE);
}//end constructor


protected ScrollableDialog(final int width, final int height)
{
// Convenience for callers that have the size as two numbers.
this(new Dimension(width, height));
}//end constructor


/** @param size the size to be used */
protected ScrollableDialog(final Dimension size)
{
// Closing the window frees the dialog instead of only hiding it.
this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
this.setSize(size);
// Modal: showing the dialog blocks input to other windows until it is disposed.
this.setModal(true);
DialogIcons.setIcon(this);
DialogIcons.centerOnMain(this);
final Container contentPane;
(contentPane=this.getContentPane()).setLayout(this.borderLayout);
// Components added to contents need their constraints set on contentLayout, and components in
// buttonPanel need theirs on buttonLayout.
this.contents.setLayout(this.contentLayout);
// Center takes all remaining space, while south keeps the button panel at the bottom at its
// preferred height.
contentPane.add(this.scrollPane, BorderLayout.CENTER);
this.buttonPanel.setLayout(this.buttonLayout);
contentPane.add(this.buttonPanel, BorderLayout.SOUTH);
}//end constructor


}//end of class
