/*
 * Runs playback in the background: each pass moves the owner's slider to frameIndex, requests a
 * render of that frame, then waits one interval, until running becomes zero or the last frame is
 * passed. running and frameIndex are written from outside, by pause and by SliderChangeListener,
 * which is how the panel stops or redirects playback. running also serves as the step size.
 */
package talleno;

import app.library.AppState;
import app.library.BooleanPreference;
import app.library.IntSetting;
import app.library.ProjectController;
import app.library.Settings;
import circuit.render.ColorScheme;

public final class PlayThread extends Thread {
	private AnimationPanel owner;
	final int delayMs = Settings.get(IntSetting.DELAY_MS);
	private boolean fixedDelay = Settings.get(BooleanPreference.FIXED_DELAY);
	private long nextFrameTime = 0;
	int running = 1;
	int frameIndex;

	PlayThread(AnimationPanel owner, int frameIndex) {
		this.owner = owner;
		this.frameIndex = frameIndex;
	}

	@Override
	public final void run() {
		// scale the delay by the spinner's percentage
		int interval = delayMs * 100 / owner.valueSpinner.getValue();
		
		// read out current value of slider
		frameIndex = owner.slider.getValue() + running;
		while(running != 0) {
			// Without a fixed delay, the deadline is set before rendering, so render time counts
			// toward the interval; the fixed mode sleeps the full interval after rendering.
			if(!fixedDelay) nextFrameTime = System.currentTimeMillis() + interval;
			
			try {
				// Skips rendering when the slider already shows this frame.
				if(frameIndex != owner.slider.getValue()) {
					if(frameIndex >= AppState.getActiveView().values[0].length) {
						// Past the last frame, playback stops, which resets the slider to 0, and
						// the thread ends.
						owner.stop();
						System.out.println("end run of animation");
						return;
					}
					owner.slider.setValue(frameIndex);
					ProjectController.createRenderer(frameIndex, null, ColorScheme.frameColor()).requestRepaint();
				}

				if(fixedDelay) sleep(interval);
				else {
					long now = System.currentTimeMillis();
					if(now < nextFrameTime)
						sleep(nextFrameTime - now);
				}
			} catch(Exception ex) {
				// Any exception, including an interrupted sleep, ends the thread without a
				// message.
				return;
			}
			frameIndex += running;
		}
	}
}
