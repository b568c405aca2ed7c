/*
 * Reacts to clicks in the external programs dialog: help opens a page whose relative path is
 * joined with FileUtil.separator, close disposes the dialog, and any other component shows a
 * message built from an empty byte array.
 */
package talleno;

import java.awt.event.MouseEvent;

import app.library.FileUtil;
import app.library.MessageBox;

final class ExternalProgramsListener extends HoverHighlightListener {

    private ExternalProgramsDialog dialog;

    ExternalProgramsListener(ExternalProgramsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        if (e.getComponent() == dialog.helpButton) {
            String helpFile = "getting_started" + FileUtil.separator + "external_programs.html";
            FileUtil.openHelp(helpFile);
        } else if (e.getComponent() == dialog.closeButton) {
            dialog.dispose();
        } else {
            MessageBox.show(new byte[]{});
        }
    }
}
