/*
 * Handles clicks and hovering for all buttons of a SchematicChooser. Help and close are recognised
 * first; any other button is matched by identity against schematicButtons to make that schematic
 * the active project. Hover highlighting skips the selected button, so leaving it with the mouse
 * doesn't undo the highlight set by select.
 */
package talleno;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import app.library.AppState;
import app.library.FileUtil;
import app.library.MessageBox;
import app.library.ProjectController;
import app.library.SchematicReader;
import circuit.render.ColorScheme;

/** listener for the buttons (and schematic entries) in a {@link SchematicChooser}. */
final class SchematicChooserListener implements MouseListener
{
private SchematicChooser frame;

SchematicChooserListener(final SchematicChooser frame)
{
this.frame=frame;
}//end constructor


@Override
public final void mouseClicked(final MouseEvent event)
{
if (event.getComponent() == this.frame.helpButton) {FileUtil.openHelp("subsheet.html"); return;}
if (event.getComponent() == this.frame.closeButton) {this.frame.dispose(); return;}

//select the clicked schematic
int index=-1;
// A button's position in schematicButtons equals its project's position in schematics, so index
// picks the matching SchematicReader.
for (int i=0;i<this.frame.schematicButtons.length;i++) if (event.getSource() == this.frame.schematicButtons[i]){index=i; break;}
if (index >= 0)
	{
	AppState.setActiveProject((SchematicReader)this.frame.schematics.get(index));
	// After the switch, the background is rendered again with the frame colour, and then the
	// clicked button receives the selection highlight.
	ProjectController.renderBackground(ColorScheme.frameColor());
	this.frame.select(index);
	return;
	}
MessageBox.show(new byte[]{17, 16, 22, 11, 28, 30, 95, 17, 8, 16, 17, 20, 17, 10});
return;
}//end instancemethod


@Override
public final void mouseEntered(final MouseEvent event)
{
//highlight hovered entry, but not the selected one.
if (event.getComponent() == this.frame.schematicButtons[this.frame.selectedIndex]) return;
HoverHighlightListener.highlight(event.getComponent());
}//end instancemethod


@Override
public final void mouseExited(final MouseEvent event)
{
if (event.getComponent() == this.frame.schematicButtons[this.frame.selectedIndex]) return;
HoverHighlightListener.unhighlight(event.getComponent());
}//end instancemethod


@Override
public void mousePressed(MouseEvent event){}


@Override
public void mouseReleased(MouseEvent event){}
}
