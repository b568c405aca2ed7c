package talleno;

import java.awt.event.MouseEvent;

import app.library.ActionButton;
import app.library.MessageBox;

final class SaveSelectListener extends ClickAdapter {

    private ExternalProgramsPanel dialog;

    SaveSelectListener(ExternalProgramsPanel dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        String action = ((ActionButton) e.getComponent()).getText();

        if (action.contentEquals("save")) {
            dialog.saveOptions(dialog.ngspicePathField.getText());
            dialog.applyOptions();
        } else if (action.contentEquals("select")) {
            dialog.selectOption('n');
        } else {
            MessageBox.show("unknown action");
        }
    }
}
