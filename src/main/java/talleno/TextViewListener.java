/*
 * Opens a TextDialog for the text area whose button was clicked. Buttons and text areas are
 * parallel arrays matched by index. Hover highlighting comes from HoverHighlightListener.
 */
package talleno;

import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JTextArea;

public final class TextViewListener extends HoverHighlightListener
{
	private JTextArea[]	textAreas;
	private JButton[]	buttons;
	

	TextViewListener(JTextArea[] textAreas, JButton[] buttons)
	//--------------------------------------------------
	{
		this.textAreas	= textAreas;
		this.buttons 	= buttons;
	}
	

	public final void mouseClicked(MouseEvent event)
	//----------------------------------------------
	{
		int index = -1;
		
		// The source is found by identity, and the first matching button decides the index.
		for (int i = 0; i < buttons.length; i++)
		{
			if (event.getSource() == buttons[i])
			{ index = i;
			  break;
			}
		}
		
		// A source not in the buttons array throws. textAreas must be at least as long as buttons,
		// or the lookup below fails.
		if (index == -1) throw new IllegalArgumentException("this button shall not have this listener!");
		

		new TextDialog(textAreas[index]).setVisible(true);
	}

}
