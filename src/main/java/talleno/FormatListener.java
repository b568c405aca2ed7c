package talleno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import app.library.FileUtil;
import app.library.MessageBox;

/**
 * <p><b>Titel:</b> FormatListener</p>
 * <p><b>Beschreibung:</b><br>
 * ActionListener f&uuml;r die ComboBox formatCombo und die Autoscale-Box in <code>{@link CreateVideoDialog}</code></p>
 */
final class FormatListener implements ActionListener
{
/**the dialog whose format selection is handled*/
private CreateVideoDialog dialog;



FormatListener(CreateVideoDialog owner){dialog=owner;}



@Override
public final void actionPerformed(ActionEvent e)
{
	if(e.getSource()==dialog.formatCombo)
	{
		// The old value is kept to skip work when the same format is chosen again.
		String oldExtension=new String(dialog.extension);
		int newIndex=dialog.formatCombo.getSelectedIndex();
		// The combo was filled from videoExtensions, so its index maps directly into that array.
		dialog.extension=CreateVideoDialog.videoExtensions[newIndex];
		if(!dialog.extension.contentEquals(oldExtension))
		{
			if(dialog.selectedFile!=null)
			{
				// Only the extension is swapped and the folder and base name stay, e.g. D/amp.mp4
				// becomes D/amp.gif; the new path is checked again.
				String newPathString=FileUtil.baseName
						(dialog.selectedFile.getAbsolutePath())
						+dialog.extension;
				dialog.setSelectedFile(new File(newPathString));
			}}}
	else if(e.getSource()!=dialog.autoscaleBox)
	MessageBox.show(new byte[]{17,16,22,11,28,30,95,17,8,16,17,20,17,10});
	// This runs for every event, both combo and checkbox, so a click on the box while ".mp4" is
	// chosen ticks it again.
	dialog.refreshAutoscale();
}/*end actionPerformed()*/
}/*end class*/
