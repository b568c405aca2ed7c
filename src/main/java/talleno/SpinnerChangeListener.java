/*
 * Writes a spinner's new integer value to the X or Y text position of one Circuit and redraws the
 * background in the frame colour. The axis is chosen by the spinner's tooltip: xtext, ytext, or
 * otherwise a message box is shown.
 */
package talleno;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.library.Circuit;
import app.library.MessageBox;
import app.library.ProjectController;
import circuit.render.ColorScheme;

final class SpinnerChangeListener
implements ChangeListener {
    private Circuit component;

    public SpinnerChangeListener(Circuit component) {
        this.component = component;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        // Expects a JSpinner source with non-null tooltip text and an Integer value; the casts and
        // contentEquals throw otherwise.
        JSpinner spinner = (JSpinner)e.getSource();
        String type = spinner.getToolTipText();
        if (type.contentEquals("xtext")) {
            this.component.setTextX((Integer)spinner.getValue());
            ProjectController.renderBackground(ColorScheme.frameColor());
        } else if (type.contentEquals("ytext")) {
            this.component.setTextY((Integer)spinner.getValue());
            ProjectController.renderBackground(ColorScheme.frameColor());
        } else {
            MessageBox.show(new byte[]{17, 16, 22, 11, 28, 30, 95, 17, 8, 16, 17, 20, 17, 10});
        }
    }
}
