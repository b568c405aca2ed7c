package talleno;

import java.awt.event.MouseEvent;

public final class CloseDialogListener extends HoverHighlightListener
{
private BaseDialog2 dialog;

protected CloseDialogListener(final BaseDialog2 dialog)
{
super();
this.dialog=dialog;
}//end constructor


@Override
public final void mouseClicked(final MouseEvent event)
{
// Any click on a component carrying this listener disposes the whole dialog.
this.dialog.dispose();
}//end instancemethod

}//end of class
