/*
 * Reacts to slider moves. Without an active view, it shows a dialog. When nothing is playing, it
 * renders the frame at the slider position directly. During playback, it hands the position to
 * PlayThread as its frameIndex, so the thread continues from there.
 */
package talleno;

import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.library.AppState;
import app.library.ProjectController;
import circuit.render.ColorScheme;

final class SliderChangeListener implements ChangeListener {
	private AnimationPanel owner;

	SliderChangeListener(AnimationPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		if(e.getSource() == owner.slider) {
			if(AppState.getActiveView() == null) {
				JOptionPane.showMessageDialog(null, "you need to make an analysis before sliding this.");
				return;
			}
			if(owner.playThread == null) {
				ProjectController.createRenderer(owner.slider.getValue(), null,
						ColorScheme.frameColor()).requestRepaint();
			} else {
				// The thread's own setValue calls also arrive here and write back the same index,
				// so only user drags change its course.
				owner.playThread.frameIndex = owner.slider.getValue();
			}
		} else {
			// Only the owner's slider is expected as a source.
			throw new IllegalArgumentException("unknown source: of " + e.getSource());
		}
	}
}
