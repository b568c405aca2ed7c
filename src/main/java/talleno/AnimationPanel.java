/*
 * Builds the playback bar for stepping through the frames of the active analysis view: stop, play
 * and pause buttons, a frame slider and a speed spinner in percent. setActive(true) lays these out
 * and sizes the slider to the view's frame count, and setActive(false) empties the panel. Play
 * starts a PlayThread that moves the slider frame by frame. Pause clears the thread's running flag
 * and drops the thread, and stop also returns to frame 0 and renders it. SliderChangeListener and
 * PlayThread share frameIndex, so dragging the slider during playback redirects the running
 * thread.
 */
package talleno;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JSlider;
import javax.swing.SpinnerListModel;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeListener;

import app.library.AppState;
import app.library.FileUtil;
import app.library.LabelButton;
import app.library.ProjectController;
import app.library.SpinnerRow;
import circuit.render.ColorScheme;

public final class AnimationPanel extends BasePanel {
	private static final Dimension buttonSize = new Dimension(50, 20);
	/**
	 * Speed choices in percent of the base frame delay. PlayThread divides the delay by the chosen
	 * value, so 200 halves the delay and 25 makes it four times longer. The spinner starts at 100.
	 */
	private static final Object[] percentSteps = {5, 10, 25, 50, 100, 200, 400, 1000};
	/**
	 * Icons are looked up in an imgs folder under the working directory. When an icon file is
	 * missing, the constructor falls back to a text label for that button.
	 */
	private static final String imagesDir = System.getProperty("user.dir") + FileUtil.separator + "imgs";
	private static final String playIconPath = imagesDir + FileUtil.separator + "play.png";
	private static final String pauseIconPath = imagesDir + FileUtil.separator + "pause.png";
	private static final String stopIconPath = imagesDir + FileUtil.separator + "stop.png";
	
	public JSlider slider;
	LabelButton playButton;
	LabelButton pauseButton;
	LabelButton stopButton;
	public SpinnerRow valueSpinner;
	
	private SpringLayout layout = new SpringLayout();
	/**
	 * Null while stopped or paused. play() creates it and pause() drops it, so each play after a
	 * pause runs on a new thread.
	 */
	public PlayThread playThread;
	
	public AnimationPanel(MainFrame mainFrame) {
		super(mainFrame);
		this.setLayout(layout);
		this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);

		this.slider = new JSlider(JSlider.HORIZONTAL);

		if(new File(playIconPath).exists()) {
			this.playButton = new LabelButton(new ImageIcon(playIconPath), false);
			this.playButton.setHorizontalAlignment(JButton.CENTER);
		} else {
			this.playButton = new LabelButton("");
		}
		
		if(new File(pauseIconPath).exists()) {
			this.pauseButton = new LabelButton(new ImageIcon(pauseIconPath), false);
			this.pauseButton.setHorizontalAlignment(JButton.CENTER);
		} else {
			this.pauseButton = new LabelButton("<html><u>p</u>ause</html>");
		}
		
		if(new File(stopIconPath).exists()) {
			this.stopButton = new LabelButton(new ImageIcon(stopIconPath), false);
			this.stopButton.setHorizontalAlignment(JButton.CENTER);
		} else {
			this.stopButton = new LabelButton("stop");
		}
		
		SpinnerListModel spinnerModel = new SpinnerListModel(percentSteps);
		spinnerModel.setValue(100);
		this.valueSpinner = new SpinnerRow("%", spinnerModel);
		String toolTip = LocalizedTexts.localizeAll(StringKeys.SPEED_TOOLTIP);
		valueSpinner.label.setToolTipText(toolTip);
		valueSpinner.spinner.setToolTipText(toolTip);

		addComponentListener(new ComponentResizeListener(this));
		// One listener serves all three buttons and picks the action by component identity. Any
		// source other than play or pause is treated as stop.
		MouseAdapter clicks = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getComponent() == playButton) play();
				else if (e.getComponent() == pauseButton) pause();
				else stop();
			}
		};
		playButton.addMouseListener(clicks);
		pauseButton.addMouseListener(clicks);
		stopButton.addMouseListener(clicks);
	}

	public final void setActive(boolean active) {
		// destroyExistingListeners of the slider
		resetSlider();

		if(active) {
			// Activation needs an active view, because the slider range is taken from its values.
			if(AppState.getActiveView() == null)
				throw new NullPointerException("can not activate Slider if the analysis is not set:");
			// A height of 28 leaves 2 px above and below the 20 px buttons, matching the NORTH and
			// SOUTH insets used below.
			this.setPreferredSize(new Dimension(content.getPreferredSize().width, 28));

			// layout Stop button
			this.stopButton.setPreferredSize(buttonSize);
			styleButton(stopButton);
			this.add(stopButton);
			layout.putConstraint(SpringLayout.NORTH, stopButton, 2, SpringLayout.NORTH, this);
			layout.putConstraint(SpringLayout.WEST, stopButton, 0, SpringLayout.WEST, this);
			layout.putConstraint(SpringLayout.SOUTH, stopButton, -2, SpringLayout.SOUTH, this);

			// layout Play button
			playButton.setPreferredSize(buttonSize);
			styleButton(playButton);
			this.add(playButton);
			layout.putConstraint(SpringLayout.NORTH, playButton, 0, SpringLayout.NORTH, stopButton);
			layout.putConstraint(SpringLayout.WEST, playButton, 2, SpringLayout.EAST, stopButton);
			layout.putConstraint(SpringLayout.SOUTH, playButton, 0, SpringLayout.SOUTH, stopButton);
			
			// layout Pause button
			this.pauseButton.setPreferredSize(buttonSize);
			styleButton(pauseButton);
			this.add(pauseButton);
			layout.putConstraint(SpringLayout.NORTH, pauseButton, 0, SpringLayout.NORTH, playButton);
			layout.putConstraint(SpringLayout.WEST, pauseButton, 2, SpringLayout.EAST, playButton);
			layout.putConstraint(SpringLayout.SOUTH, pauseButton, 0, SpringLayout.SOUTH, playButton);
			
			// layout middle Slider
			this.slider.setMinimum(0);
			// One slider position per sample: a view with 120 values per row gives positions 0 to
			// 119.
			this.slider.setMaximum(AppState.getActiveView().values[0].length - 1);
			this.slider.setValue(0);
			this.slider.addChangeListener(new SliderChangeListener(this));
			// Sized from the panel's current width before the slider is added.
			resizeSlider();
			this.slider.setPaintLabels(true);
			this.add(this.slider);
			layout.putConstraint(SpringLayout.NORTH, slider, 0, SpringLayout.NORTH, pauseButton);
			layout.putConstraint(SpringLayout.WEST, slider, 2, SpringLayout.EAST, pauseButton);
			layout.putConstraint(SpringLayout.SOUTH, slider, 0, SpringLayout.SOUTH, playButton);


			Component spinner = this.add(valueSpinner.spinner);
			layout.putConstraint(SpringLayout.NORTH, spinner, 0, SpringLayout.NORTH, slider);
			layout.putConstraint(SpringLayout.WEST, spinner, 2, SpringLayout.EAST, slider);
			layout.putConstraint(SpringLayout.SOUTH, spinner, 0, SpringLayout.SOUTH, playButton);
			
			Component spinnerLabel = this.add(valueSpinner.label);
			layout.putConstraint(SpringLayout.NORTH, spinnerLabel, 0, SpringLayout.NORTH, spinner);
			layout.putConstraint(SpringLayout.SOUTH, spinnerLabel, 0, SpringLayout.SOUTH, spinner);
			layout.putConstraint(SpringLayout.EAST, spinnerLabel, 0, SpringLayout.EAST, this);
			
			// Set after the label is added, so the spinner spans from the slider to the label
			// while the label stays pinned to the right edge.
			layout.putConstraint(SpringLayout.EAST, spinner, 0, SpringLayout.WEST, spinnerLabel);
		} else {
			this.removeAll();
		}
		// Adding or removing children only takes effect on screen after revalidate and repaint.
		this.revalidate();
		this.repaint();
	}
	
	public final void play() {
		// An existing thread is reused; a new one starts from the slider's current position.
		if(playThread == null) {
			playThread = new PlayThread(this, slider.getValue());
		}
		// A Thread can be started only once. If the held thread has already finished, isAlive is
		// false and start throws IllegalThreadStateException, which is caught and printed instead.
		if(!playThread.isAlive())
		{
			try {
				playThread.start();
			} catch (IllegalThreadStateException e1) {
				System.out.println("Can not follow play button. Probably because sliding is finished");
			}
		}
		
		playButton.setActive(true);
		pauseButton.setActive(false);
		stopButton.setActive(false);
	}
	
	public final void pause() {
		if (playThread != null) {
			// Zero ends the loop in PlayThread.run at its next check, and also stops frameIndex
			// from advancing, because the step added there is this value.
			playThread.running = 0;
			try {
				// Waits twice the base delay so the thread can leave its current sleep. This
				// blocks whichever thread called pause for that long.
				Thread.sleep(2 * playThread.delayMs);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				// Dropped even if the sleep is interrupted, so togglePlayPause and
				// SliderChangeListener then treat playback as stopped.
				playThread = null;
			}
		}

		playButton.setActive(false);
		pauseButton.setActive(true);
		stopButton.setActive(false);
	}
	
	public final void stop() {
		pause();
		// setValue only notifies listeners when the value changes, so the explicit render below
		// makes sure frame 0 is drawn even if the slider was already there.
		slider.setValue(0);
		ProjectController.createRenderer(0, null, ColorScheme.frameColor()).requestRepaint();

		playButton.setActive(false);
		pauseButton.setActive(false);
		stopButton.setActive(true);
	}

	public final void togglePlayPause() {
		// A thread whose running flag is zero counts as paused.
		if(playThread == null || playThread.running == 0)
			play();
		else
			pause();
	}

	private void resetSlider() {
		try {
			// Listeners are removed from a copy of the array, so removing them never disturbs the
			// loop.
			ChangeListener[] listeners = slider.getChangeListeners().clone();
			for(ChangeListener listener : listeners)
				slider.removeChangeListener(listener);
			// Pausing here means every call to setActive also halts playback. Any failure is only
			// logged.
			this.pause();
		} catch (Exception e) {
			System.err.println("err@ deac_sl: " + e.getLocalizedMessage());
		}
	}

	final void resizeSlider() {
		// get width of this panel
		int width = this.getSize().width;
		// Leaves room for the three 50 px buttons, 10 px of gaps and 95 px for the spinner and its
		// label. For example, an 800 px panel gives a 545 px slider.
		slider.setPreferredSize(new Dimension(width - 3 * buttonSize.width - 10 - 95, buttonSize.height));
		this.revalidate();
		this.repaint();
	}
}
