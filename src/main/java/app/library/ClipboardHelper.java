/*
 * Wraps the system clipboard for copying and pasting images and plain text, and registers this
 * object as owner of whatever it places there. Images are wrapped in ImageTransferable and text in
 * StringSelection. A copy takes a behaviour character: with a null value, 'n' or 'a' shows a
 * message and nothing is copied. With a value, 'a' or 'p', or ProcessRunner not being ready, shows
 * a message after copying.
 */
package app.library;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

public final class ClipboardHelper implements ClipboardOwner
{
	/**
	 * Fetched once per instance, so every copy and paste on this object goes through the same
	 * clipboard.
	 */
	public final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

	// image copy and paste
	public final void copyImage (Image image, char behavior)
	{
		if (image == null)
		{
			if (('n' == behavior) || ('a' == behavior))
				MessageBox.show (new byte[]{ }, new byte[] { }, 64);
		}
		else
		{
			clipboard.setContents (new ImageTransferable (image), this);
			if (('a' == behavior) || ('p' == behavior) || !ProcessRunner.isReady())
				MessageBox.show (new byte[]{ });
		}
	}
	public final Image pasteImage()
	{
		try
		{
			// The cast holds because imageFlavor delivers a java.awt.Image; a clipboard without an
			// image, or one that is busy, ends up in the catch.
			return (Image) clipboard.getData (DataFlavor.imageFlavor);
		}
		catch (Exception e)
		{
			MessageBox.show (new byte[]{ });
			return null;
		}
	}

	// text copy and paste
	public final void copyText (String text, char behavior)
	{
		if (text == null)
		{
			if (('a' == behavior) || ('n' == behavior))
				MessageBox.show (new byte[]{ }, new byte[] { }, 64);
		}
		else
		{
			clipboard.setContents (new StringSelection (text), this);
			if (('a' == behavior) || ('p' == behavior) || !ProcessRunner.isReady())
				MessageBox.show (text, new byte[] { });
		}
	}
	public final String pasteText()
	{
		String text = null;
		try
		{
			// Unlike pasteImage, a failure here shows nothing, and the caller only sees null.
			text = (String) clipboard.getData (DataFlavor.stringFlavor);
		}
		catch (Exception e)
		{
			// nothing to do
		}
		return text;
	}

	/**
	 * Nothing is released when another owner takes the clipboard over.
	 */
	@Override
	public final void lostOwnership (Clipboard ownedClipboard, Transferable transferable)
	{
	}
}
