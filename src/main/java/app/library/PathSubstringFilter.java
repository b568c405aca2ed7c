package app.library;

import java.io.File;

import javax.swing.filechooser.FileFilter;

// accepts paths that contain all terms in the given order
public final class PathSubstringFilter extends FileFilter
{
	private String[] terms;
	private byte kind;

	public PathSubstringFilter (String[] pathTerms)
	{
		kind = 2; // 1: files only, 2: directories only, everything else: files as well as directories
		terms = pathTerms;
		for (int i = 0; i < terms.length; ++i)
			pathTerms[i] = pathTerms[i].toLowerCase().trim();
	}

	@Override
	public final boolean accept (File f)
	{
		if (!f.exists())
			return false;
		else if ((kind == 1) && !f.isFile())
			return false;
		else if ((kind == 2) && !f.isDirectory())
			return false;
		else // main action here
		{
			String remainder = f.getAbsolutePath().toLowerCase().trim();
			for (String term : terms)
			{
				int index = remainder.indexOf (term);
				if (index < 0)
					return false;
				remainder = remainder.substring (index + term.length());
			}
			return true;
		}
	}

	@Override
	public final String getDescription()
	{
		throw new NullPointerException();
	}
}
