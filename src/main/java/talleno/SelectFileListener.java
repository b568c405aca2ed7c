/*
 * Handles the "select file" button of a SelectFileTab. It opens a chooser with the ".alib" filter,
 * starting in the project folder, and appends the chosen file's models to the tab. Clicks from any
 * other component only show a message. Hover highlighting works as on the other tabs.
 */
package talleno;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import app.library.AppPaths;
import app.library.FileUtil;
import app.library.MessageBox;

final class SelectFileListener implements MouseListener
{	
	private SelectFileTab panel;
	private SelectFileTab tab;
	
	/**
	 * SelectFileTab passes itself for both arguments, so tab and panel are the same object there.
	 */
	SelectFileListener(SelectFileTab modelTab, SelectFileTab owner)
	{
		tab = modelTab;
		panel    = owner;
	}

	public void mouseClicked(MouseEvent event)
	//---------------------------------------
	{
		File selected;
			
		if (event.getSource() == tab.selectFileButton)
		{ 
			// A null result from the chooser is a cancel and leaves the tab unchanged.
			if ((selected =
					FileUtil.chooseFile(".alib",
								    new File(AppPaths.projectDir)
						  )) != null
			)
			{
				panel.loadFile(selected);
				panel.rebuildCombo(); // makes the combobox render the new items
				// Order matters: loadFile fills the vectors, rebuildCombo makes a combo from them,
				// and resetModels then works on that new combo and shows its first entry.
				panel.resetModels();					
			} // else Cancel
		} else
		
		{
			MessageBox.show
			(
				new byte[]{}
			);
		}

		
	}

	public void mouseEntered(MouseEvent event)
	{ HoverHighlightListener.highlight((Component) event.getSource());
	}

	public void mouseExited(MouseEvent event)
	{ HoverHighlightListener.unhighlight((Component) event.getSource());
	}
	
	public void mousePressed (MouseEvent event) {  }
	public void mouseReleased(MouseEvent event) {  }

	
}
