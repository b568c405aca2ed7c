package talleno;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** closing the model chooser with the window's X asks first when models are missing. */
final class WindowCloser extends WindowAdapter
{
	private final ModelChooserDialog dialog;

	WindowCloser(ModelChooserDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e)
	{
		// This handler does not close the window; whether it closes is left to confirmClose.
		dialog.confirmClose();
	}
}
