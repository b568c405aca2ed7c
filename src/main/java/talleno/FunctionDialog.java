/*
 * Builds a dialog that edits the drawing function of one net, with a single row holding a label, a
 * text field and set and reset buttons, followed by the common dialog buttons from addButtons. The
 * set and reset buttons share one FunctionFieldListener. On click it reads fields[0] and creates,
 * replaces or clears net.curve through this dialog's net field.
 */
package talleno;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import app.library.AppState;
import app.library.Net;
import app.library.PathTextField;
import app.library.SchematicPart;

/**
 * Dialog for defining drawing functions.
 */
public final class FunctionDialog extends BaseDialog
{

  public FunctionDialog(Net net)
  {

    // set size
    setSize(dialogSize);
    getContentPane().setSize(dialogSize);

    // set frame caption
    String s = new StringBuilder("Drawing function for ").
      append(net.name).toString();
    setTitle(s);

    // center on main window, add icon
    DialogIcons.centerOnMain(this);
    DialogIcons.setIcon(this);

    // set layout manager for the content panel
    SpringLayout layout = new SpringLayout();
    // On a JDialog, setLayout is forwarded to the content pane, so the EAST constraint on
    // getContentPane() below is kept by this same layout.
    setLayout(layout);

    // FunctionFieldListener reads and replaces curve through this field when set or reset is
    // clicked, so it must hold the same Net that the dialog shows.
    this.net = net;

		  String[] captions = new String[1];
	    captions[0] = new StringBuilder("voltage drawing at ").
        append(net.name).append(":").toString();
	    fields = new JTextField[1];

	    JLabel lbl;
	    // Runs once, for the single caption and field; the button constraints below refer to
	    // fields[0] directly.
	    for (int i = 0; i <= 0; i++)
	    {
	      // label
	      s = captions[i];
	      lbl = new JLabel(s);
	      SchematicPart.addAnchorTopLeft(lbl, this, layout);

	      // data input field
	      if (net.curve != null) s = net.curve.getText();

	      // copy current range
	      else if (AppState.getActiveView() != null)
	      {
	        // Builds a symmetric range from the active view's maximum voltage, so a maximum of m
	        // gives "range -m m".
	        s = new StringBuilder("range -").
            append(AppState.getActiveView().getMaxVoltage()).
            append(" ").append(AppState.getActiveView().getMaxVoltage()).toString();
	      }

	      // range not known
	      else s = "range ?min? ?max?";

	      fields[i] = new PathTextField(s,true);
	      fields[i].setPreferredSize(fieldSize);
	      fields[i].setSize(fieldSize);
	      SchematicPart.addAnchorBelow(fields[i], lbl, this, layout);

	      // add "set" button
	      JButton setButton = new JButton("set");
	      setButton.setPreferredSize(buttonSize);
	      add(setButton);
	      layout.putConstraint(SpringLayout.NORTH, setButton, 0,
	                           SpringLayout.NORTH, fields[0]);
	      layout.putConstraint(SpringLayout.WEST, setButton, 2,
	                           SpringLayout.EAST, fields[0]);

	      // add "reset" button
	      JButton resetButton = new JButton("reset");
	      resetButton.setPreferredSize(buttonSize);
	      add(resetButton);
	      layout.putConstraint(SpringLayout.NORTH, resetButton, 0,
	                           SpringLayout.NORTH, fields[0]);
	      layout.putConstraint(SpringLayout.WEST, resetButton, 2,
	                           SpringLayout.EAST, setButton);

	      // constrain east of layout panel
	      layout.putConstraint(SpringLayout.EAST, getContentPane(), 2,
	                           SpringLayout.EAST, resetButton);

	      // add listeners
	      FunctionFieldListener listener =
	                             new FunctionFieldListener(this);
	      // Both buttons share one listener, which tells them apart by their caption text.
	      setButton.addMouseListener(listener);
	      resetButton.addMouseListener(listener);
	    }

    // add buttons
    addButtons(layout);

  } // Constructor


  /**
   * Package-visible so FunctionFieldListener can read and assign curve.
   */
  Net net;

} // end of class FunctionDialog
