/*
 * Builds a dialog that shows the horizontal and vertical drawing scale in percent, prefilled from
 * DrawingScale, with an apply button in the content area and close and help buttons in the button
 * panel. One ZoomListener handles all three buttons by comparing the clicked component with the
 * applyButton, closeButton and helpButton fields. On apply it parses scaleXField and scaleYField
 * as integers and passes them to DrawingScale.setScale.
 */
package talleno;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import app.library.GuiSettings;
import app.library.DrawingScale;
import app.library.LinkLabel;
import app.library.PathTextField;
import app.library.SchematicPart;
import app.library.Settings;

/**
 * Dialog for viewing/changing the zoom/scaling factors.
 */
public final class ZoomDialog extends ScrollableDialog
{

  public ZoomDialog()
  {
    // The contents panel, buttonPanel and their layouts used below are inherited.
    super(330, 220);    // set size

    // other init
    setTitle("zooming/scaling");
    // The same listener is attached to apply, close and help and identifies them by reference, so
    // the button fields must hold these exact instances.
    ZoomListener listener = new ZoomListener(this);

    // determine language
    Settings.get(GuiSettings.guiLang);

    JLabel xLabel = new JLabel("scale X-direction:");
    scaleXField = new PathTextField(
                       (new StringBuilder().append(
                        DrawingScale.getPercentX()).
                          toString()), true);
    scaleXField.setPreferredSize(buttonSize);
    // Each row adds 30 plus the field's preferred height plus 2, so a 20-pixel field gives 52 per
    // row and 104 for both rows, the height later given to contents.
    int contentHeight = 30 + scaleXField.getPreferredSize().height + 2;
    JLabel xPercentLabel = new JLabel("%");

    SchematicPart.addAnchorTopLeft(xLabel, contents, contentLayout);
    SchematicPart.addAnchorRightOf(scaleXField, xLabel, contents, contentLayout);
    SchematicPart.addAnchorRightOf(xPercentLabel, scaleXField, contents, contentLayout);
    // Aligns the bottoms of the label and the percent sign with the field so the row's text lines
    // up.
    contentLayout.putConstraint(SpringLayout.SOUTH, xLabel, 0, SpringLayout.SOUTH,
                         scaleXField);
    contentLayout.putConstraint(SpringLayout.SOUTH, xPercentLabel, 0, SpringLayout.SOUTH,
                         scaleXField);

    // scale Y
    JLabel yLabel = new JLabel("scale Y-direction:");
    scaleYField = new PathTextField(
                    new StringBuilder().append(DrawingScale.getPercentY()).toString(),
                               true);
    scaleYField.setPreferredSize(buttonSize);
    contentHeight += 30 + scaleYField.getPreferredSize().height + 2;
    JLabel yPercentLabel = new JLabel("%");

    SchematicPart.addAnchorBelow(yLabel, xLabel, contents, contentLayout);
    SchematicPart.addAnchorRightOf(scaleYField, yLabel, contents, contentLayout);
    SchematicPart.addAnchorRightOf(yPercentLabel, scaleYField, contents, contentLayout);
    contentLayout.putConstraint(SpringLayout.SOUTH, yLabel, 0, SpringLayout.SOUTH,
                         scaleYField);
    contentLayout.putConstraint(SpringLayout.SOUTH, yPercentLabel, 0, SpringLayout.SOUTH,
                         scaleYField);

    // Apply button
    applyButton  = new JButton("set scaling parameters");
    applyButton.addMouseListener(listener);
    LinkLabel.styleAsSecondary(applyButton);
    applyButton.setPreferredSize(wideButtonSize);
    // Placed below the Y label rather than the Y field, and pinned 2 pixels from the right edge of
    // contents.
    SchematicPart.addAnchorBelow(applyButton, yLabel, contents, contentLayout);
    SchematicPart.anchorRightEdge(applyButton, contents, contentLayout, 2);
    // Width 200 and the summed row height form the preferred size of the contents panel.
    contents.setPreferredSize(new Dimension(200, contentHeight));

    // close button
    closeButton = new JButton("close");
    closeButton.addMouseListener(listener);
    LinkLabel.styleAsSecondary(closeButton);
    SchematicPart.addAnchorTopLeft(closeButton, buttonPanel, buttonLayout);
    // The negative offset keeps the button 2 pixels above the panel's bottom edge.
    buttonLayout.putConstraint(SpringLayout.SOUTH,
                  closeButton, -2, SpringLayout.SOUTH, buttonPanel);

    // help button
    helpButton = new JButton("help");
    helpButton.addMouseListener(listener);
    LinkLabel.styleAsSecondary(helpButton);
    SchematicPart.addAnchorRightOf(helpButton, closeButton, buttonPanel,
                                    buttonLayout);
    buttonLayout.putConstraint(SpringLayout.SOUTH,
                   helpButton, -2, SpringLayout.SOUTH, buttonPanel);
    // Gives the button strip a fixed height of 34 pixels.
    buttonPanel.setPreferredSize(new Dimension(200, 34));

  } // end of ZoomDialog()


  // FIELDS--------------------------------::
  JButton applyButton, helpButton, closeButton;
  /**
   * Read by ZoomListener on apply, where text that is not an integer counts as 0; a 0 is rejected
   * and turns that field yellow.
   */
  JTextField scaleXField, scaleYField;

} // end of class ZoomDialog
