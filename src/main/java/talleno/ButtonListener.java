/*
 * Handles clicks on the FFmpeg buttons by their text: save writes the typed path into the link and
 * refreshes the FFmpeg status, select opens the file chooser, and any other text shows an error.
 */
package talleno;

import java.awt.event.MouseEvent;

import app.library.ActionButton;
import app.library.MessageBox;

/** listens to selecting/saving the ffmpeg-path*/
final class ButtonListener extends HoverHighlightListener {

	private ExternalProgramsPanel panel;
	ButtonListener(ExternalProgramsPanel panel){
		this.panel = panel;
	}

	@Override
	public final void mouseClicked(final MouseEvent e) {
		final String cmd = ((ActionButton) e.getComponent()).getText();
		if (cmd.contentEquals("save")) {
			panel.setFfmpegPath(panel.ffmpegPathField.getText(), 'a');
			
			panel.updateStatus('f');
			
		} else if (cmd.contentEquals("select")) {
			panel.selectProgram('f');
		}
		else {
			MessageBox.show("unknown action");
		}
		
	}
}
