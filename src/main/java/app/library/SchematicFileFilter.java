/*
 * File-chooser filter that lets every directory through so the user can navigate. It accepts a
 * regular file only when its lower-cased extension equals one of the configured strings.
 * getDescription joins those strings with "only", e.g. ".sch .kicad_sch only" for
 * SCHEMATIC_EXTENSIONS.
 */
package app.library;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class SchematicFileFilter extends FileFilter
{
	public static final String[] SCHEMATIC_EXTENSIONS = new String[] { ".sch", ".kicad_sch" };
	
	public final String[] extensions;

	public SchematicFileFilter (String ext)
	{
		extensions = new String[1];
		extensions[0] = ext;
	}
	public SchematicFileFilter (String[] exten)
	{
		extensions = exten;
	}

	@Override
	public final boolean accept (File file)
	{
		if (file == null)
			return false;
		else if (file.isDirectory()) // allow navigation directories
			return true;
		else if (extensions == null) // no file passes without extensions
			return false;
		else if (file.isFile())
		{
			// Only the file's extension is lower-cased; configured entries are compared as given,
			// so an upper-case entry never matches.
			String extension = FileUtil.extensionOf (file.getPath()).toLowerCase();
			for (String ext : extensions)
				if (extension.contentEquals (ext))
					return true;
			return false;
		}
		else
			return false;
	}

	@Override
	public final String getDescription()
	{
		StringBuilder sb = new StringBuilder();
		for (String ext : extensions)
		{
			sb.append (ext);
			sb.append (" ");
		}
		sb.append ("only");

		return sb.toString();
	}
}
