/*
 * Disposes the ScrollableDialog passed to the constructor when the component it listens to is
 * clicked.
 */
package talleno;

import java.awt.event.MouseEvent;

public final class CloseDialogListener extends HoverHighlightListener
{
private ScrollableDialog dialog;

protected CloseDialogListener(final ScrollableDialog dialog)
{
super();
this.dialog=dialog;
}//end constructor


@Override
public final void mouseClicked(final MouseEvent event)
{
this.dialog.dispose();
}//end instancemethod

}//end of class
