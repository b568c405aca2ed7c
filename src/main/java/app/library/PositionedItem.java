/*
 * A Pin whose isFixed always returns true.
 */
package app.library;

import java.util.LinkedList;

public final class PositionedItem extends Pin
{
	public static LinkedList distantConnections = null;

	public PositionedItem (float x, float y, SchematicPart part, String label, SchematicReader reader)
	{
		super (x, y, part, label, reader);
	}

	/**
	 * Builds a fixed copy of an existing pin from its position, owner and label.
	 */
	public PositionedItem (Pin pin, SchematicReader reader)
	{
		super (pin.position.x, pin.position.y, pin.owner, pin.label, reader);
	}

	@Override
	public final boolean isFixed()
	{
		return true;
	}
}
