package app.library;

/**
 * a component found in a library file: its line number and the file's path.
 */
public class FoundComponent{
	public int lnum;
	public String path;

	public FoundComponent(int lnum,String path){
		this.lnum=lnum;
		this.path=path;
	}
}
