/*
 * Keeps the animation slider's width in step with its panel by calling resizeSlider on every
 * resize; other component events are ignored.
 */
package talleno;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

final class ComponentResizeListener implements ComponentListener {
	private AnimationPanel owner;

	ComponentResizeListener(AnimationPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void componentHidden(ComponentEvent e) {
	}

	@Override
	public final void componentMoved(ComponentEvent e) {
	}

	@Override
	public final void componentResized(ComponentEvent e) {
		// The slider width is derived from the panel's new width.
		owner.resizeSlider();
	}

	@Override
	public final void componentShown(ComponentEvent e) {
	}
}
