/*
 * Builds a 640 by 300 scrollable dialog whose content area is laid out by ExternalProgramsPanel
 * and whose button area holds help and close buttons. Both buttons share one
 * ExternalProgramsListener, which tells them apart by identity, so they are kept in
 * package-visible fields.
 */
package talleno;

import java.awt.Dimension;

import javax.swing.JButton;

import app.library.GuiSettings;
import app.library.LinkLabel;
import app.library.SchematicPart;
import app.library.Settings;
import circuit.render.StringTables;

public final class ExternalProgramsDialog extends ScrollableDialog {

    JButton helpButton, closeButton;

    public ExternalProgramsDialog() {
        super(640, 300);

        byte lang = Settings.get(GuiSettings.guiLang);
        setTitle(LocalizedTexts.localizeAll(StringKeys.dialogTitle));

        // main panel
        ExternalProgramsPanel programsPanel = new ExternalProgramsPanel(lang, false);
        programsPanel.layoutPanel(contents, contentLayout);

        // add buttons: help and close
        ExternalProgramsListener behavior = new ExternalProgramsListener(this);

        // help
        LinkLabel.styleAsPrimary(
                helpButton = new JButton(StringTables.decodeText(StringTables.helpText, lang)));
        helpButton.addMouseListener(behavior);
        SchematicPart.addAnchorTopLeft(helpButton, buttonPanel, buttonLayout);

        // close
        LinkLabel.styleAsSecondary(
                closeButton = new JButton(StringTables.decodeText(StringTables.closeText, lang)));
        closeButton.addMouseListener(behavior);
        // Close is anchored right of help, so help must be placed first.
        SchematicPart.addAnchorRightOf(closeButton, helpButton, buttonPanel, buttonLayout);

        // resize the button panel
        buttonPanel.setPreferredSize(new Dimension(controlSize.width * 3 + 8, 34));
    }
}
