/*
 * Dialog that puts a LibraryPathPanel in its scrollable content area and a button row below it,
 * with a guide button on the left and a close button on the right. One HarmonizeDialogListener
 * serves both buttons, either opening the help page or disposing the dialog.
 */
package talleno;

import java.awt.Dimension;

import javax.swing.JButton;

import app.library.GuiSettings;
import app.library.LinkLabel;
import app.library.SchematicPart;
import app.library.Settings;
import circuit.render.StringTables;

public final class HarmonizeDialog
  extends ScrollableDialog
{
  JButton guideButton;
  JButton closeButton;
  
  public HarmonizeDialog()
  {
    byte language = Settings.get(GuiSettings.guiLang);
    setTitle(LocalizedTexts.localizeAll(new byte[][] {{}, {}}));
    setSize(500, 300);
    HarmonizeDialogListener listener = new HarmonizeDialogListener(this);
    
    // The panel is built and then laid out into the same content container and layout that
    // ScrollableDialog provides.
    new LibraryPathPanel(this.contents, this.contentLayout, language).layoutComponents(this.contents, this.contentLayout, language);
    
    this.guideButton = new JButton(StringTables.decodeText(StringTables.helpText, language));
    this.guideButton.addMouseListener(listener);
    this.guideButton.setPreferredSize(buttonSize);
    LinkLabel.styleAsSecondary(this.guideButton);
    
    SchematicPart.addAnchorTopLeft(this.guideButton, this.buttonPanel, this.buttonLayout);
    this.closeButton = new JButton(StringTables.decodeText(StringTables.closeText, language));
    this.closeButton.addMouseListener(listener);
    this.closeButton.setPreferredSize(buttonSize);
    LinkLabel.styleAsSecondary(this.closeButton);
    SchematicPart.addAnchorTopRight(this.closeButton, this.buttonPanel, this.buttonLayout);
    
    // The button row's height is the guide button's preferred height plus 4 pixels of padding.
    this.buttonPanel.setPreferredSize(new Dimension(300, this.guideButton.getPreferredSize().height + 4));
  }
}
