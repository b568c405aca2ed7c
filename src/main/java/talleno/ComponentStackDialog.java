/*
 * Stacks the given components top to bottom in a ScrollableDialog's contents, each anchored below
 * the previous one and stretched to the right edge. It then sets a minimum size on the contents so
 * the scroll pane can scroll when they don't fit.
 */
package talleno;

import java.awt.Component;
import java.awt.Dimension;

import app.library.SchematicPart;

/** acts as a dialog containing one or more {@link Component}s vertically stacked. */
public final class ComponentStackDialog extends ScrollableDialog
{

public ComponentStackDialog(final Component[] components, final String title)
{
if (title != null) this.setTitle(title);
// Height starts at 4 and gains each preferred height plus a 2-pixel gap; two 30-high components
// give 4+32+32=68.
int height=4;
int width=4;
Component last=null;
for (int i=0;i<components.length;i++)
	{
	// Null entries are skipped without breaking the chain, since last still points at the previous
	// non-null component.
	if (components[i] == null) continue;
	try {components[i].setPreferredSize(null);}
	catch (Exception e) {components[i].setPreferredSize(ScrollableDialog.wideButtonSize);}
	height+=components[i].getPreferredSize().height+2;
	width=SchematicPart.max(width, components[i].getMinimumSize().width);
	if (last==null) SchematicPart.addAnchorTopLeft(components[i], this.contents, this.contentLayout);
	else SchematicPart.addAnchorBelow(components[i], last, this.contents, this.contentLayout);
	SchematicPart.anchorRightEdge(components[i], this.contents, this.contentLayout, 2);
	last=components[i];
	}
this.contents.setMinimumSize(new Dimension(width, height));
}//end constructor

}//end of class
