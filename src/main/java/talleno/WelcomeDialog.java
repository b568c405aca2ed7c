/*
 * Welcome dialog that places a SymbolLibraryPanel in the inherited contents area and adds a
 * getting-started button and a close button below it, both handled by one WelcomeClickListener.
 */
package talleno;

import javax.swing.JButton;

import app.library.GuiSettings;
import app.library.LinkLabel;
import app.library.SchematicPart;
import app.library.Settings;
import circuit.render.StringTables;

public final class WelcomeDialog extends ScrollableDialog {
    JButton gettingStartedButton;
    JButton closeButton;
    
	public WelcomeDialog()
	{
		// The GUI language setting selects which entry of the label tables decodeText uses for
		// both buttons.
		byte welcomeLanguageIndex = Settings.get(GuiSettings.guiLang);
	    setTitle(LocalizedTexts.localizeAll(new byte[][] {{}, {}}));
	    setSize(500, 300);
	    WelcomeClickListener welcomeClickListener = new WelcomeClickListener(this);

	    // The panel's constructor must run before layoutComponents, which places its components
	    // into contents.
	    final SymbolLibraryPanel symbolPanel = new SymbolLibraryPanel(contents, contentLayout);
		symbolPanel.layoutComponents(contents, contentLayout);
		
	   // size and place the buttons

        gettingStartedButton = new JButton(StringTables.decodeText(StringTables.gettingStartedLabels, welcomeLanguageIndex));
        gettingStartedButton.addMouseListener(welcomeClickListener);
        gettingStartedButton.setPreferredSize(wideButtonSize);
        LinkLabel.styleAsPrimary(gettingStartedButton);
		SchematicPart.addAnchorTopLeft(gettingStartedButton, buttonPanel, buttonLayout);
		
        closeButton = new JButton(StringTables.decodeText(StringTables.closeLabels, welcomeLanguageIndex));
        closeButton.addMouseListener(welcomeClickListener);
        closeButton.setPreferredSize(wideButtonSize);
        LinkLabel.styleAsSecondary(closeButton);
		SchematicPart.addAnchorTopRight(closeButton, buttonPanel, buttonLayout);
		
		// The button row is as tall as the button's preferred height plus 4 pixels, so both
		// buttons fit with a little room.
		buttonPanel.setPreferredSize(new java.awt.Dimension(300, gettingStartedButton.getPreferredSize().height + 4));

}
}
