/*
 * Builds a settings dialog that shows the owner name and token from AppState.licenseLoader in two
 * fields, above a row of four buttons. The link label and all four buttons share one
 * SettingsClickListener, which reads this dialog's package fields. Components are stacked with
 * SchematicPart anchoring on the inherited SpringLayout, while currentY sums their heights to size
 * the scrollable contents. Label text passes through LocalizedTexts and unscrambleText, which maps
 * letters and checks a trailing checksum character before returning the string.
 */
package talleno;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import app.library.ActionButton;
import app.library.AppState;
import app.library.InfoPanel;
import app.library.LicenseLoader;
import app.library.LinkLabel;
import app.library.PathTextField;
import app.library.SchematicPart;
import app.library.TextLabel;

public final class SettingsDialog2 extends ScrollableDialog {


	/**
	 * Clickable label that starts the stamp-file flow in SettingsClickListener, where it is
	 * matched by identity.
	 */
	final ActionButton linkLabel;
    final JButton openFolderButton;
    final JButton cancelButton;
    final JButton resetButton;
    final JButton supportButton;
    /**
     * Read-only display of the owner name taken from the license loader.
     */
    private PathTextField pathField;
    /**
     * Holds the token; SettingsClickListener writes its trimmed text as the third stamp line and
     * shows it in the confirmation text.
     */
    JTextField nameField;
    /**
     * Localized string table that LocalizedTexts.localize indexes by byte for button labels and
     * dialog texts.
     */
    final LicenceTexts strings;

    public SettingsDialog2() {
    
	super(new Dimension(600, 300));
    
	strings = new LicenceTexts();
    
	setTitle(LocalizedTexts.localizeAll(TextKeys.TITLE));
    // One listener serves all clickable components; it must exist before they are created so each
    // can register it.
    final SettingsClickListener settingsClickListener = new SettingsClickListener(this, (byte) 0);

    final TextLabel infoLabel = new TextLabel(unscrambleText(LocalizedTexts.shiftChars(DialogStrings.INFO_TEXT)));
    infoLabel.setPreferredSize(infoLabel.getTextDimension());

    final int pathIncrement = 2;
    // currentY accumulates the contents height, starting at a 12-pixel margin plus the info text
    // height and then adding each row's height and spacing; for example, a 40-pixel info text
    // starts it at 52, and a 16-pixel path label then adds 18.
    int currentY = 12 + infoLabel.getTextDimension().height;
    SchematicPart.addAnchorTopLeft(infoLabel, contents, contentLayout);

    JLabel pathLabel;
    (pathLabel = new JLabel(unscrambleText(LocalizedTexts.shiftChars(DialogStrings.PATH_LABEL)))).setMinimumSize(wideButtonSize);

    currentY += pathIncrement + pathLabel.getMinimumSize().height;

    SchematicPart.addAnchorBelow(pathLabel, infoLabel, contents, contentLayout);

    SchematicPart.addAnchorRightOf(new InfoPanel(unscrambleText(LocalizedTexts.shiftChars(DialogStrings.NAME_LABEL)), (byte) 1), pathLabel, contents, contentLayout);

    this.pathField = new PathTextField("", (byte) 0);

    this.pathField.setPreferredSize(extraWideButtonSize);

    currentY += pathIncrement + this.pathField.getPreferredSize().height;

    // Not editable but still focusable, so the text can be selected and copied.
    this.pathField.setEditable(false);
    this.pathField.setFocusable(true);

    SchematicPart.addAnchorBelow(this.pathField, pathLabel, contents, contentLayout);

    // Stretches the field to the container's right edge with a 2-pixel margin.
    SchematicPart.anchorRightEdge(this.pathField, contents, contentLayout, 2);

    JLabel pathTipLabel;
    (pathTipLabel = new JLabel(unscrambleText(LocalizedTexts.shiftChars(DialogStrings.PATH_HINT)))).setMinimumSize(wideButtonSize);

    currentY += this.pathField.getMinimumSize().height;

    SchematicPart.addAnchorBelowOffset(pathTipLabel, this.pathField, contents, contentLayout, 10);
    SchematicPart.addAnchorRightOf(new InfoPanel(unscrambleText(LocalizedTexts.shiftChars(DialogStrings.NAME_HINT)),  (byte) 1), pathTipLabel, contents, contentLayout);

    linkLabel = new ActionButton(LocalizedTexts.localize((byte) 9, strings));
    // 4 is SwingConstants.RIGHT, so the link text is right-aligned toward the name field beside
    // it.
    linkLabel.setHorizontalAlignment(4);
    LinkLabel.stylePlain(linkLabel);
    linkLabel.addMouseListener(settingsClickListener);
    
    linkLabel.setPreferredSize(wideButtonSize);
    
    currentY += 10 + linkLabel.getPreferredSize().height;
    
    SchematicPart.addAnchorBelow(linkLabel, pathTipLabel, contents, contentLayout);

    this.nameField = new PathTextField("", true);
   this.nameField.setFont(PathTextField.createFont('m'));

   this.nameField.setPreferredSize(extraWideButtonSize);

    SchematicPart.addAnchorRightOf(this.nameField, linkLabel, contents, contentLayout);

    SchematicPart.anchorRightEdge(nameField, contents, contentLayout, 2);
    String existingPath = null;
    String existingName = null;
    final SettingsDialog2 settingsDialog = this;
    // With no license loader, both fields get setText(null), which leaves them empty.
    final LicenseLoader license = AppState.licenseLoader;
    if (license != null) {
        existingPath = license.getOwnerName(false);
    }
    settingsDialog.pathField.setText(existingPath);
    if (license != null) {
    	existingName = license.authToken;
    }    
    settingsDialog.nameField.setText(existingName);
    
    // Width is fixed at 300, and the height comes from the accumulated currentY so the scroll area
    // fits the stacked rows.
    contents.setPreferredSize(new Dimension(300, currentY));

    
    // make the buttons and style them
   
    this.openFolderButton = new JButton(LocalizedTexts.localize((byte) 10, strings));
    LinkLabel.styleAccent(openFolderButton);
    this.cancelButton = new JButton(LocalizedTexts.localize((byte) 11, strings));
    LinkLabel.styleOutline(cancelButton);
    // unscrambleText returns an empty input unchanged, so this button starts with an empty label.
    this.resetButton = new JButton(unscrambleText(""));
    this.supportButton = new JButton(unscrambleText(LocalizedTexts.localize((byte) 12, strings)));
    LinkLabel.styleWarning(supportButton);
    LinkLabel.styleAccent(openFolderButton);
    LinkLabel.styleAlt(resetButton);
    this.openFolderButton.addMouseListener(settingsClickListener);
    this.cancelButton.addMouseListener(settingsClickListener);
    this.resetButton.addMouseListener(settingsClickListener);
    this.supportButton.addMouseListener(settingsClickListener);
    
    //we need to 'anchor' or place our buttons
    SchematicPart.anchorBelow(openFolderButton, buttonPanel, buttonLayout, 0);
    // The first button sits 2 pixels above the panel's bottom; the other three align their bottoms
    // to it, keeping the row level.
    buttonLayout.putConstraint("South", this.openFolderButton,  -2, "South", buttonPanel);
    SchematicPart.addAnchorRightOf(this.cancelButton, openFolderButton, buttonPanel, buttonLayout);
    buttonLayout.putConstraint("South", this.cancelButton,  0, "South", openFolderButton);
    SchematicPart.addAnchorRightOf(this.resetButton, this.cancelButton, buttonPanel, buttonLayout);
    buttonLayout.putConstraint("South", this.resetButton,  0, "South", openFolderButton);
    SchematicPart.addAnchorRightOf(this.supportButton, this.resetButton, buttonPanel, buttonLayout);
    buttonLayout.putConstraint("South", this.supportButton,  0, "South", openFolderButton);

    // fixed height for the button row
    buttonPanel.setPreferredSize(new java.awt.Dimension(300, 30));
    
}

    //reduce the text to plain text
	final public static String localize(final String[] text, final byte position) {
	    // Positions 0 and 1 select that entry; any other value, including negative bytes, falls
	    // back to entry 0, so the array needs two entries only when position 1 is used.
	    if ((position >= 0) && (position < 2)) {
	        return unscrambleText(text[position]);
	    }
	    
	    return unscrambleText(text[0]);
	}

	
	/**
	 * The last character is a checksum and is not output. Each earlier letter is mirrored within
	 * its group (a–f, g–m, n–s, t–z, so a↔f, g↔m, n↔s, t↔z), and other characters pass through. A
	 * running value that starts at 110 moves one step toward each output character, and the result
	 * is returned only if the final value equals the checksum, otherwise null. Example: "bcl" maps
	 * b→e (110→109) and c→d (109→108); 108 equals 'l', so it returns "ed". A one-character input
	 * returns "" only if that character is 'n'.
	 */
	public static String unscrambleText(String text) {
		if(text.isEmpty()) return text;
		//unscramble text
		int cumulative = 110;
	    StringBuilder textOut = new StringBuilder("");
	    char c = text.charAt(text.length() - 1);
	    for (int i = 0; i < text.length() - 1; i = i + 1) {
	        char ch = 0;
	        if ((ch = text.charAt(i)) >= 'a' && ch <= 'f') {
	        	ch = (char) (199 - ch);
	            } else { 
	            	if (ch >= 'g' && ch <= 'm') {
	            		ch = (char) (212 - ch);
	                    } else { 
	                    	if (ch >= 'n' && ch <= 's') {
	                    		ch = (char) (225 - ch);
	                            } else { 
	                            	if (ch >= 't' && ch <= 'z') {
	                            		ch = (char) (238 - ch);
	                            		}
	                            	}
	                    }
	        }
	        textOut.append(ch);
	        if (ch > cumulative) {
	            cumulative++;
	        } else if ( ch < cumulative ) {
	        	cumulative--;
	        }

	    }
	    String result = textOut.toString();
	    if (cumulative == c) {
	    	return result;
	    }
	    return null;
	}
}
