/*
 * Carries a list of files through a clipboard or drag transfer under javaFileListFlavor alone.
 * getTransferData returns the stored list itself for whatever flavor is passed, without consulting
 * isDataFlavorSupported.
 */
package app.library;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.List;

public final class FileListTransferable implements Transferable
{
	private List files;

	public FileListTransferable (List files)
	{
		this.files = files;
	}
	
	// interface Transferable
	@Override
	public final DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[] { DataFlavor.javaFileListFlavor };
	}
	@Override
	public final boolean isDataFlavorSupported (DataFlavor flavor)
	{
		return DataFlavor.javaFileListFlavor.equals (flavor);
	}
	@Override
	public final Object getTransferData (DataFlavor flavor)
	{
		return files;
	}

}
