package talleno;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import app.library.ColorModelPreference;
import app.library.Settings;

/**
 * <p><b>Titel:</b> GroupMouseListener</p>
 * <p><b>Beschreibung:</b><br>
 * Dieser Listener wird auf die von <code>{@link ModePanel}</code> erzeugten Gruppen an Buttons gesetzt
 * und &uuml;bernimmt die handlings f&uuml;r ein Dr&uuml;cken auf einzelne Knoepfe innerhalb der Buttongruppe.
 * </p>
 */
public final class GroupMouseListener implements MouseListener
{
private ModePanel panel;



/**
 * Konstruktor f&uuml;r einen GroupMouseListener
 * @param owner
 */
protected GroupMouseListener(ModePanel owner)
{
	panel=owner;
	// The new panel takes over the drawing mode of the previous panel; only when there is none is
	// the stored preference used.
	owner.selectMode(ModePanel.previous==null
			?Settings.get(ColorModelPreference.VOLTAGE_DRAWING_MODE)
			:ModePanel.previous.drawingMode);
}



@Override
public final void mousePressed(MouseEvent e)
{}



@Override
public final void mouseReleased(MouseEvent e)
{}



@Override
/**
 * w&auml;hlt den Modus des angeklickten Buttons aus
 */
public final void mouseClicked(MouseEvent e)
{
	// A byte index is used because selectMode takes the button position as the mode.
	for(byte index=0;index<panel.modeButtons.length;index++)
	{
		if(e.getComponent()==panel.modeButtons[index])
		panel.selectMode(index);
	}
}



@Override
public final void mouseEntered(MouseEvent e)
{}



@Override
public final void mouseExited(MouseEvent e)
{}



}/*ending class GroupMouseListener*/
