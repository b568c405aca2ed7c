/*
 * Opens the help page given to the constructor through FileUtil.openHelp on each click.
 */
package talleno;

import java.awt.event.MouseEvent;

import app.library.FileUtil;

public final class OpenHelpListener extends HoverHighlightListener
{
private String page;

protected OpenHelpListener(final String page)
{
this.page=page;
}//end constructor


@Override
public final void mouseClicked(final MouseEvent event)
{
FileUtil.openHelp(this.page);
}//end instancemethod

}//end of class
