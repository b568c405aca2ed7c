/*
 * Copies a spinner's value into one curve's fillStyle on every change, then re-renders the
 * background with the frame color.
 */
package talleno;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.library.ProjectController;
import app.library.SpinnerRow;
import circuit.render.ColorScheme;

// fill slider was moved
final class FillChangeListener implements ChangeListener {

    private final SourceSweep curve;
    private final SpinnerRow slider;

    public FillChangeListener(SourceSweep curve, SpinnerRow slider) {
        this.curve = curve;
        this.slider = slider;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        // The value is narrowed to byte, so only values from -128 to 127 survive unchanged.
        curve.fillStyle = (byte) slider.getValue();
        ProjectController.renderBackground(ColorScheme.frameColor());
    }
}
