/*
 * Pairs an integer index with a text label in package-visible fields.
 */
package app.library;

public final class IndexedLabel
{
	int index;
	String label;

	IndexedLabel (int index, String label)
	{
		this.index = index;
		this.label = label;
	}
}
