/*
 * Opens the project whose path is the clicked menu item's action command, which for a JMenuItem
 * with no explicit command is its text. A path that is not a regular file gets a message in the
 * current GUI language instead.
 */
package talleno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import app.library.GuiSettings;
import app.library.MessageBox;
import app.library.ProjectController;
import app.library.Settings;

final class RecentFileItemListener implements ActionListener {

	@Override
	public final void actionPerformed(ActionEvent e) {

		final String filePath = e.getActionCommand();
		final File file = new File(filePath);

		if (!file.isFile()) {
			// The language setting is used as the index into the message table.
			byte lang = Settings.get(GuiSettings.guiLang);
			MessageBox.show(new StringBuilder().append(LocalizedTexts.shiftChars(DialogStrings.messages[lang]))
					.append("\n").append(file.getAbsolutePath()).toString(), LocalizedTexts.shiftChars(DialogStrings.messages[lang]));
			return;
		}

		ProjectController.openProject(file);
	}
}
