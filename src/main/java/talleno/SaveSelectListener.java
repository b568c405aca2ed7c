/*
 * Dispatches clicks on the panel's buttons by their exact, case-sensitive text: 'save' stores the
 * path typed in ngspicePathField and then updates the status, 'select' calls selectProgram, and
 * any other text shows a message.
 */
package talleno;

import java.awt.event.MouseEvent;

import app.library.ActionButton;
import app.library.MessageBox;

final class SaveSelectListener extends HoverHighlightListener {

    private ExternalProgramsPanel dialog;

    SaveSelectListener(ExternalProgramsPanel dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        String action = ((ActionButton) e.getComponent()).getText();

        if (action.contentEquals("save")) {
            dialog.setNgspicePath(dialog.ngspicePathField.getText(), 'a');
            dialog.updateStatus('n');
        } else if (action.contentEquals("select")) {
            dialog.selectProgram('n');
        } else {
            MessageBox.show("unknown action");
        }
    }
}
