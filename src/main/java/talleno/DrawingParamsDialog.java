package talleno;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import app.library.GuiSettings;
import app.library.PathTextField;
import app.library.SchematicPart;
import app.library.Settings;
import circuit.render.ParameterKind;
import circuit.render.ParameterSettings;

/**
 * Dialog for viewing/changing drawing parameters.
 */
public final class DrawingParamsDialog extends BaseDialog
{

  
  public DrawingParamsDialog()
  {
    // set size
    setPreferredSize(new Dimension(dialogSize));
    setSize(new Dimension(dialogSize));

    // other settings
    DialogIcons.centerOnMain(this);
    DialogIcons.setIcon(this);
    setTitle("edit drawing parameters");
    SpringLayout layout = new SpringLayout();
    Container cc = getContentPane();
    cc.setLayout(layout);
    

    // initialize parameter fields
    fields = new JTextField[ParameterKind.values().length];

    // get default language
    byte lang = Settings.get(GuiSettings.guiLang);

    for (int i = 0; i < fields.length; i++)
    {
      // get label
      String s = ParameterSettings.getTitle(lang, i);
      JLabel lbl = new JLabel(s);
      
      // place label below previous component
      if (i == 0)
        SchematicPart.addAnchorTopLeft(lbl, cc, layout);
      else
        SchematicPart.addAnchorBelow(lbl, fields[i - 1], cc, layout);

      // get input field
      JTextField t = new PathTextField(ParameterSettings.getDefaultSetting(i),true);
      fields[i] = t;
      t.setPreferredSize(fieldSize);

      // position input field below label
      SchematicPart.addAnchorBelow(fields[i], lbl, cc, layout);

      // create set button
      ParamFieldListener listener = new ParamFieldListener(this, i);
      JButton setButton = new JButton("set");
      setButton.addMouseListener(listener);
      setButton.setPreferredSize(buttonSize);

      // place set button to the right of field
      SchematicPart.addAnchorRightOf(setButton, fields[i], cc, layout);

      // create reset button
      JButton resetButton = new JButton("reset");
      resetButton.addMouseListener(listener);
      resetButton.setPreferredSize(buttonSize);

      // place reset button to the right of set button
      SchematicPart.addAnchorRightOf(resetButton, setButton, cc, layout);

      // constrain east of content panel
      if (i == 0)
        layout.putConstraint(SpringLayout.EAST, cc, 2,
                             SpringLayout.EAST, resetButton);
      else 
        layout.putConstraint(SpringLayout.EAST, fields[i], 0,
                             SpringLayout.EAST, fields[i-1]);

    }         // end of looping through fields

	    // add buttons
	    Component first = addButtons(layout)[0];
      
      // constrain south of content panel to the first added button
      layout.putConstraint(SpringLayout.SOUTH, cc, 2, SpringLayout.SOUTH,
						                        first);
 
  } // end of DrawingParamsDialog()


} // end of class DrawingParamsDialog
