package talleno;

import java.awt.event.MouseEvent;

import app.library.AppState;

/**
 * Handles clicks on the complex display dialog buttons.
 */
final class DialogButtonListener extends HoverHighlightListener
{
	private ComplexDisplayDialog dialog;
 
	DialogButtonListener(ComplexDisplayDialog dialog)
	{
		super();
		this.dialog = dialog;
	}
	
	/**
	 * Reacts to mouseClicked only, so a press dragged off the button before release does nothing.
	 */
	@Override public final void mouseClicked (MouseEvent e)
	{
		if (e.getSource() == dialog.okButton)
		{
			// the okay button updates the settings
			AppState.setComplexParts(new ComplexParserSet(
					dialog.independentCombo.selected,
					dialog.currentsCombo.selected,
					dialog.voltagesCombo.selected));
			// Disposed only after the new set is stored, so the combos are still readable when the
			// set is built.
			dialog.dispose();
		}
		else if (e.getSource() == dialog.cancelButton)
			// the cancel button just closes the dialog without taking any action
			dialog.dispose();
	}
}
