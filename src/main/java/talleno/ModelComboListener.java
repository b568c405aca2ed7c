/*
 * Forwards selection changes from the owning tab's model combo box to the tab's showModel, so that
 * picking an entry loads that model into the tab's text areas.
 */
package talleno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
   This thing handles action-events coming from the ModelTab.modelCombo
 */
public final class ModelComboListener implements ActionListener
{
	private  ModelTab       panel;	   	

	protected ModelComboListener(ModelTab owner)
	//------------------------------------------
	{
		panel = owner;
	}

	public final void actionPerformed(ActionEvent e)
	//----------------------------------------
	{
		int selection = panel.modelCombo.getSelectedIndex();	

		// The index is read before the source check, and events from any other source are ignored.
		if      (e.getSource() == panel.modelCombo)
		{ panel.showModel(selection);
		}
	}

}
