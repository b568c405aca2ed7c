/*
 * A model tab that takes its library folder from AppPaths.libraryPath, so the ModelTab constructor
 * loads that folder's models into the combo.
 */
package talleno;

import app.library.AppPaths;

public final class ModelLibraryTab extends ModelTab
{
	public final String getLibraryPath() 
	//-----------------------------------
	{  return AppPaths.libraryPath;
	}
	
	public ModelLibraryTab(ModelChooserDialog holder)
	//-----------------------------------------------
	{
		super(holder);
	}
}
