package app.library;

import java.io.File;
import java.io.FileNotFoundException;

import talleno.ConfigDialog;

public final class FileLookup
{
	private final String keyword;
	private final String directory;

	public FileLookup (String name, String dir)
	{
		keyword = name.toLowerCase().trim();
		directory = dir;
	}

	// public entry point
	public final boolean hasMatch()
	{
		String filename = findFile();
		if (filename == null) return false;
		String output;
		String command = (TextUtil.isBlank (directory))
			? filename
			: filename + " " + directory;
		if ( ((output = ProcessRunner.run (command)) != null) && (output.startsWith (ProcessRunner.successPrefix())))
			return true;
		else
			return false;
	}

	// methods used to try resolve path to argument file name
	private String findFile()
	{
		String fileName = null;

		// try obtain directory in which the text files reside, create file object
		String textDirPath = AppPaths2.getDirectory (false);
		File textDir = new File (textDirPath);
		File textFile = null;
		if (textDir.isDirectory())
		{
			// try locate the text file named after the keyword
			textFile = new File (textDir, keyword + ".txt");
			if (!textFile.isFile())
			{
				MessageBox.show (textFile.getAbsolutePath(), new byte[] { }, 0);
				textFile = null;
			}
		}
		else
			MessageBox.show (textDirPath, new byte[] { }, 0);

		// obtain file object
		if (textFile == null)
		{
			reportMissing();
			return null;
		}

		// prepare to resolve
		String[] lines;
		try
		{
			lines = TextUtil.readLines (textFile);
		}
		catch (FileNotFoundException e)
		{
			lines = null;
			// shall not happen (we have checked for existence before) 
		}

		// check validity of the text file
		if ((lines == null) || (lines.length == 0))
		{
			reportMissing();
			return null;
		}
		else if (lines.length == 1)
			fileName = lines[0];
		else // locate substring
		{
			boolean found = false;
			String matcher = keyword.toLowerCase().trim();
			for (int i = 0; i < lines.length; ++i)
			{
				if (lines[i].toLowerCase().contains (matcher))
				{
					fileName = lines[i];
					found = true;
					break;
				}
			}
			// nothing located
			if (!found)
			{
				fileName = null;
				reportMissing();
			}
		}

		// return if anything to be done is done
		if (fileName == null)
			return null;

		// ensure provided filename is correct
		if (new File (fileName).exists())
			return TextUtil.resolvePath (fileName);

		// finally try an alternate form of the path
		String actualFileName = TextUtil.toAlternate (fileName);
		if (new File (actualFileName).exists())
			return TextUtil.resolvePath (actualFileName);

		return fileName;
	}
	private void reportMissing()
	{
		ByteWriter writer = new ByteWriter();
		writer.appendLocalized (new byte[][] { {}, {} });
		writer.append (keyword);
		writer.appendLocalized (new byte[][] { {}, {} });
		if (ConfirmDialog.confirm (writer.buffer.toString(), null) == 0)
			new ConfigDialog().setVisible (true);
	}
}
