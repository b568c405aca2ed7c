package app.library;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * accepts the files whose base name is the given name; not strict: whose name contains it, or any library file.
 */
public class NameFilter extends FileFilter{
	public boolean strict=true;
	private final String name;

	public NameFilter(String name){
		// The name is lower-cased once here and the file name in accept, so matching ignores case;
		// null matches as "".
		this.name=name==null?"":name.toLowerCase();
	}

	@Override
	public boolean accept(File f){
		String n=f.getName().toLowerCase();
		// Only the last extension is cut: "a.b.alib" has the base "a.b".
		String base=n.contains(".")?n.substring(0,n.lastIndexOf('.')):n;
		if(strict) return base.contentEquals(name);
		// Non-strict matching uses the whole file name, extension included.
		return n.contains(name)||n.endsWith(".alib");
	}

	@Override
	public String getDescription(){
		return name;
	}
}
