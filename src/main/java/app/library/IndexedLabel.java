package app.library;

public final class IndexedLabel
{
	int index;
	String label;

	IndexedLabel (int ai, String al)
	{
		index = ai;
		label = al;
	}
}
