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
	
	SelectFileListener(SelectFileTab modelTab, SelectFileTab owner)
	{
		tab = modelTab;
		panel    = owner;
	}

	public void mouseClicked(MouseEvent arg0)
	//---------------------------------------
	{
		File selected;
			
		if (arg0.getSource() == tab.selectFileButton)
		{ 
			if ((selected =
					FileUtil.chooseFile(".alib",
								    new File(AppPaths.projectDir)
						  )) != null
			)
			{
				panel.loadFile(selected);
				panel.rebuildCombo(); // makes the combobox render the new items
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

	public void mouseEntered(MouseEvent arg0)
	{ HoverHighlightListener.highlight((Component) arg0.getSource());
	}

	public void mouseExited(MouseEvent arg0)
	{ HoverHighlightListener.unhighlight((Component) arg0.getSource());
	}
	
	public void mousePressed (MouseEvent arg0) {  }
	public void mouseReleased(MouseEvent arg0) {  }

	
}
