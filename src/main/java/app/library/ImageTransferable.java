/*
 * Wraps one image so it can be placed on a clipboard, offering imageFlavor alone. getTransferData
 * returns that same image object when imageFlavor is asked for and the image is not null, and
 * throws UnsupportedFlavorException otherwise. isDataFlavorSupported checks against the array from
 * getTransferDataFlavors, so adding a flavor there widens both.
 */
package app.library;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

final class ImageTransferable implements Transferable
{
	private Image image;

	public ImageTransferable (Image image)
	{
	    this.image = image;
	}

	@Override
	public final Object getTransferData (DataFlavor flavor) throws UnsupportedFlavorException
	{
		if (flavor.equals (DataFlavor.imageFlavor) && (image != null))
			return image;
		else
			throw new UnsupportedFlavorException (flavor);
	}

	@Override
	public final DataFlavor[] getTransferDataFlavors()
	{
		DataFlavor[] flavors = new DataFlavor[1];
		flavors[0] = DataFlavor.imageFlavor;
		return flavors;
	}

	@Override
	public final boolean isDataFlavorSupported (DataFlavor flavor)
	{
		DataFlavor[] flavors = getTransferDataFlavors();
		
		for (int i = 0; i < flavors.length; ++i)
			if (flavor.equals (flavors[i]))
				return true;

		return false;
	}
}
