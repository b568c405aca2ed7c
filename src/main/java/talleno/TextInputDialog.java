package talleno;

import javax.swing.JButton;
import javax.swing.SpringLayout;

import app.library.LinkLabel;
import app.library.PathTextField;
import app.library.SchematicPart;

/** a {@link ScrollableDialog} which contains a {@link PathTextField} and ok and cancel buttons.
 * cancel clears the text before closing the dialog. */
public class TextInputDialog extends ScrollableDialog
{
protected PathTextField textField;
protected JButton okButton, cancelButton;

/** @return the text entered by the user.
 not to be confused with whether the given path corresponds to an actually existing file. */
public final String getText()
{
return this.textField.getText();
}//end of instancemethod


public TextInputDialog()
{
// 300 by 100 leaves room for one text field row above the button row.
super(300, 100);
this.setTitle("enter text");

this.textField=new PathTextField("");
this.textField.setEditable(true);
SchematicPart.addAnchorTopLeft(this.textField, this.contents, this.contentLayout);
SchematicPart.anchorRightEdge(this.textField, this.contents, this.contentLayout, 2);
// Tying the field's bottom to contents makes it fill the scrollable area vertically.
this.contentLayout.putConstraint(SpringLayout.SOUTH, this.textField, -2, SpringLayout.SOUTH, this.contents);

final TextInputButtonListener listener=new TextInputButtonListener(this);
this.okButton=new JButton("okay");
this.okButton.addMouseListener(listener);
LinkLabel.styleAsPrimary(this.okButton);
// Okay sits at the top left of the button panel and cancel follows to its right.
SchematicPart.addAnchorTopLeft(this.okButton, this.buttonPanel, this.buttonLayout);
this.buttonLayout.putConstraint(SpringLayout.SOUTH, this.okButton, -2, SpringLayout.SOUTH, this.buttonPanel);

this.cancelButton=new JButton("cancel");
this.cancelButton.addMouseListener(listener);
LinkLabel.styleAsSecondary(this.cancelButton);
SchematicPart.addAnchorRightOf(this.cancelButton, this.okButton, this.buttonPanel, this.buttonLayout);
this.buttonLayout.putConstraint(SpringLayout.SOUTH, this.cancelButton, 0, SpringLayout.SOUTH, this.okButton);

// The button panel asks for 120 by 30, which fixes the height of the south row.
this.buttonPanel.setPreferredSize(DialogSizes.wideButtonSize);
}//end constructor

}//end of class
