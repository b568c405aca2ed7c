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

  public FunctionDialog(Net function)
  {

    // set size
    setSize(dialogSize);
    getContentPane().setSize(dialogSize);

    // set frame caption
    String s = new StringBuilder("Drawing function for ").
      append(function.name).toString();
    setTitle(s);

    // center on main window, add icon
    DialogIcons.centerOnMain(this);
    DialogIcons.setIcon(this);

    // set layout manager for the content panel
    SpringLayout layout = new SpringLayout();
    setLayout(layout);

    this.function = function;

		  String[] captions = new String[1];
	    captions[0] = new StringBuilder("voltage drawing at ").
        append(function.name).append(":").toString();
	    fields = new JTextField[1];

	    JLabel lbl;
	    for (int i = 0; i <= 0; i++)
	    {
	      // label
	      s = captions[i];
	      lbl = new JLabel(s);
	      SchematicPart.addAnchorTopLeft(lbl, this, layout);

	      // data input field
	      if (function.curve != null) s = function.curve.getText();

	      // copy current range
	      else if (AppState.getActiveView() != null)
	      {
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
	      JButton bttn = new JButton("set");
	      bttn.setPreferredSize(buttonSize);
	      add(bttn);
	      layout.putConstraint(SpringLayout.NORTH, bttn, 0,
	                           SpringLayout.NORTH, fields[0]);
	      layout.putConstraint(SpringLayout.WEST, bttn, 2,
	                           SpringLayout.EAST, fields[0]);

	      // add "reset" button
	      JButton bttn2 = new JButton("reset");
	      bttn2.setPreferredSize(buttonSize);
	      add(bttn2);
	      layout.putConstraint(SpringLayout.NORTH, bttn2, 0,
	                           SpringLayout.NORTH, fields[0]);
	      layout.putConstraint(SpringLayout.WEST, bttn2, 2,
	                           SpringLayout.EAST, bttn);

	      // constrain east of layout panel
	      layout.putConstraint(SpringLayout.EAST, getContentPane(), 2,
	                           SpringLayout.EAST, bttn2);

	      // add listeners
	      FunctionFieldListener listener =
	                             new FunctionFieldListener(this);
	      bttn.addMouseListener(listener);
	      bttn2.addMouseListener(listener);
	    }

    // add buttons
    addButtons(layout);

  } // Constructor


  Net function;

} // end of class FunctionDialog
