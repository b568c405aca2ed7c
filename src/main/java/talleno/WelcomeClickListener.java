/*
 * Handles clicks on WelcomeDialog's buttons: getting-started opens the help page
 * getting_started/library_set.html through FileUtil.openHelp, close disposes the dialog, and any
 * other button shows a message box.
 */
package talleno;

import java.awt.event.MouseEvent;

import javax.swing.JButton;

import app.library.FileUtil;
import app.library.MessageBox;

final class WelcomeClickListener extends HoverHighlightListener {
	
	private WelcomeDialog dialog;
	
	WelcomeClickListener(WelcomeDialog welcomeDialog)
	{
		super();
	    dialog = welcomeDialog;
	}
	
	@Override
	public final void mouseClicked(MouseEvent event)
	{
		
		final JButton button = (JButton)event.getComponent();
		
		if (button == dialog.gettingStartedButton) {
			FileUtil.openHelp(new StringBuilder().append("getting_started").append(FileUtil.separator).append("library_set.html").toString());
		} else {
			if (button == dialog.closeButton) {
				dialog.dispose();
			} else {
				MessageBox.show(new byte[0]);
			}
		}
	
}
}
