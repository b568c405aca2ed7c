package talleno;

import java.awt.event.MouseEvent;

import javax.swing.JButton;

import app.library.FileUtil;
import app.library.GuiSettings;
import app.library.MessageBox;
import app.library.Settings;
import circuit.render.StringTables;

final class ExternalProgramsListener extends HoverHighlightListener {

    private ExternalProgramsDialog dialog;

    ExternalProgramsListener(ExternalProgramsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        String action = ((JButton) e.getComponent()).getText();

        byte lang = Settings.languageIndex(GuiSettings.guiLang);
        if (e.getComponent() == dialog.helpButton) {
            String helpFile = "getting_started" + FileUtil.separator + "external_programs.html";
            FileUtil.openHelpPage(helpFile);
        } else if (e.getComponent() == dialog.closeButton) {
            dialog.dispose();
        } else {
            MessageBox.showBytes(new byte[]{});
        }
    }
}
