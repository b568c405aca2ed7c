package talleno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** a click on a component's button in the model chooser selects that component. */
final class ActionHandler implements ActionListener
{
	private final ModelChooserDialog dialog;

	ActionHandler(ModelChooserDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Compared by identity. Button i is row i of ChooserList. A source not among them selects
		// nothing.
		for (int i = 0; i < dialog.componentButtons.length; i++)
			if (e.getSource() == dialog.componentButtons[i]) dialog.selectComponent(i);
	}
}
