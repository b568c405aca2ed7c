package app.library;

import java.awt.Component;

/**
 * a set of components shown as equivalents of a part.
 */
public class ComponentSet{
	private final Component[] entries;

	public ComponentSet(Component[] entries){
		// The array is kept as given; changes to it show through getEntries.
		this.entries=entries;
	}

	public Component[] getEntries(){
		return entries;
	}
}
