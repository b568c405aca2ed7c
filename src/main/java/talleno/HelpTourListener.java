/*
 * Runs an optional guided tour of the main window. Once the user accepts the opening question,
 * presses on the tour buttons are watched, and advance walks through buttonGroups. Each step
 * clears the previous step's button, then either highlights the next step's button with a green
 * fader and tooltip or shows a TutorialHint for steps without a button. Running past the last step
 * removes the listeners.
 */
package talleno;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.JToolTip;

import app.library.AppState;
import app.library.ColorFader;
import app.library.ConfirmDialog;
import app.library.GuiSettings;
import app.library.Settings;

public final class HelpTourListener implements MouseListener {

	private int stepIndex = 0;
	private TourTexts tourTexts = new TourTexts();
	private ColorFader highlighter = null;

	/**
	 * One entry per step: a key group that findButton resolves to a button, or null for steps that
	 * only show a hint. Index 0 is the state before the tour and index 9 the closing step.
	 */
	private byte buttonGroups[][][] = {
		// init
		null,
		// step 1
		StringKeys.STEP_1,
		StringKeys.STEP_2,
		// step 3
		null,
		StringKeys.STEP_4,
		StringKeys.STEP_5,
		// step 6
		null,
		StringKeys.STEP_7,
		StringKeys.STEP_8,
		// done
		null
	};

	public HelpTourListener() {

		final byte guiLang = Settings.get(GuiSettings.guiLang);

		// enable help on start?
		if (ConfirmDialog.confirm(LocalizedTexts.localizeFor((byte) 0, tourTexts, guiLang), "learn") == 0) {
			// confirm returning 0 starts the tour; listeners go onto the tour buttons and advance
			// moves to step 1, after the opening question's text 0.
			setTourListeners(true);
			advance();
		}
	}

	final void advance() {
		stepIndex += 1;

		try {
			// stepIndex is already incremented, so stepIndex - 1 is the step being left.
			final AbstractButton lastButton = buttonGroups[stepIndex - 1] == null ? null : AppState.mainFrame.findButton(buttonGroups[stepIndex - 1]);
			if (highlighter != null) {
				highlighter.timeoutMillis = 0;
				highlighter = null;
			}

			if (lastButton != null) {
				lastButton.setBackground(null);
				lastButton.setOpaque(false);
				lastButton.revalidate();
				lastButton.repaint();
			}

			final AbstractButton nextButton = buttonGroups[stepIndex] == null ? null : AppState.mainFrame.findButton(buttonGroups[stepIndex]);

			final byte guiLang = Settings.get(GuiSettings.guiLang);
			// The help text is looked up by step number in the current GUI language.
			final String helpText = LocalizedTexts.localizeFor((byte) stepIndex, tourTexts, guiLang);

			if (nextButton == null) {
				// steps without a button show a hint instead
				final TutorialHint hintPopup = new TutorialHint(this, helpText);
				hintPopup.start();
			} else {
				// color button as important next thing to do
				highlighter = new ColorFader(nextButton, Color.green);
				highlighter.start();

				nextButton.setToolTipText(helpText);
				final JToolTip createdTip = nextButton.createToolTip();

				createdTip.setBackground(Color.green);
				createdTip.setOpaque(true);
			}
		} catch (IndexOutOfBoundsException done) {
			// After step 9, index 10 is past the end of buttonGroups; the exception ends the tour
			// here.
			setTourListeners(false);
		}

	}

	private void setTourListeners(boolean enabled) {
		AbstractButton button;
		for (int step = 0; step < buttonGroups.length; step++) {
			if ((button = AppState.mainFrame.findButton(buttonGroups[step])) != null) {
				if (enabled) {
					button.addMouseListener(this);
				} else {
					button.removeMouseListener(this);
				}
			}
		}
	}

	@Override
	public final void mouseClicked(MouseEvent click) {
	}

	@Override
	public final void mouseEntered(MouseEvent mouse) {
	}

	@Override
	public final void mouseExited(MouseEvent mouse) {
	}

	@Override
	public final void mousePressed(MouseEvent touch) {
		// Only a press on the current step's button advances; presses on other tour buttons are
		// ignored.
		if (AppState.mainFrame.findButton(buttonGroups[stepIndex]) == touch.getSource()) {
			advance();
		}
	}

	@Override
	public final void mouseReleased(MouseEvent touch) {
	}
}
