package talleno;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpringLayout;

/** a frame which consists of two containers {@link LayoutFrame#contents} and {@link LayoutFrame#buttonPanel}.
 * the button panel will be fixed at the bottom of the frame, while the content container will be flexible and scrollable if necessary.
 * both containers have their corresponding layouts assigned already, they only need to be populated with components. */
public class LayoutFrame extends JFrame implements DialogSizes
 {
public final Container contents=new Container();
public final Container buttonPanel=new Container();
public final SpringLayout contentLayout=new SpringLayout();
public final SpringLayout buttonLayout=new SpringLayout();
private JScrollPane scrollPane=new JScrollPane(this.contents, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
private BorderLayout borderLayout=new BorderLayout();

//————————————————————————————————————————————————————————————————————————————————————————————————————

public LayoutFrame()
{
// Same layout as ScrollableDialog but as a non-modal frame; the sized constructor is private, so every
// LayoutFrame starts at 300 by 480.
this(DEFAULT_DIALOG_SIZE);
}//end constructor


/** @param size the size to be used */
private LayoutFrame(final Dimension size)
{
// Closing disposes only this frame.
this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
this.setSize(size);
DialogIcons.setIcon(this);
DialogIcons.centerOnMain(this);
final Container contentPane;
(contentPane=this.getContentPane()).setLayout(this.borderLayout);
this.contents.setLayout(this.contentLayout);
// Center takes the remaining space and scrolls; south keeps the button panel at the bottom at its
// preferred height.
contentPane.add(this.scrollPane, BorderLayout.CENTER);
this.buttonPanel.setLayout(this.buttonLayout);
contentPane.add(this.buttonPanel, BorderLayout.SOUTH);
}//end constructor


}//end of class
