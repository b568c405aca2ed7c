/*
 * A tab that starts with no models and gets them from a file the user picks. The extra "select
 * file" button sits to the right of the totalText button, top-aligned with it. The text areas
 * start read-only until a model is shown.
 */
package talleno;

import javax.swing.JButton;
import javax.swing.SpringLayout;

public final class SelectFileTab extends ModelTab
{
	protected final String getLibraryPath()
	//-----------------------------------
	{
		return null;
	}
	
	JButton selectFileButton;
	
	private SelectFileListener selectListener;
	
	public SelectFileTab(ModelChooserDialog holder)
	//----------------------------------------------
	{
		super(holder);
		
		// The tab passes itself as both of the listener's arguments.
		selectListener	= new SelectFileListener(this, this);
		
		selectFileButton = new JButton("select file");
		selectFileButton.setPreferredSize(this.totalTextButton.getPreferredSize());
		selectFileButton.addMouseListener(selectListener);
		add(selectFileButton);

		layout.putConstraint(SpringLayout.NORTH,  selectFileButton, 0, SpringLayout.NORTH, this.totalTextButton);
		layout.putConstraint(SpringLayout.WEST,   selectFileButton, 2, SpringLayout.EAST, this.totalTextButton);
		
		// Read-only is set again after construction so the empty tab cannot be edited.
		setTextAreasEditable(false);
	}
}
