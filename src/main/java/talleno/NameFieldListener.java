/*
 * Reacts to typing in the name field. An exact name in currentDir is selected; otherwise names in
 * currentDir that start with the text, ignoring case, are gathered. One match is selected, several
 * are shown as a narrowed list, and blank text or no match reloads the full directory.
 */
package talleno;

import java.io.File;
import java.util.LinkedList;

import app.library.DocumentChangeListener;
import app.library.TextUtil;

final class NameFieldListener extends DocumentChangeListener {
	private FileChooserDialog dialog;

	NameFieldListener(FileChooserDialog ref) {
		super();
		dialog = ref;
	}

	@Override
	public final void onChange() {
		final String partial;
		if (!TextUtil.isBlank(partial = dialog.nameField.getText().trim())) {
			final File fullName = new File(dialog.currentDir, partial);
			if (fullName.exists()) {
				dialog.selectFile(fullName);
				return;
			} else {
				final LinkedList matching = new LinkedList();
				// Not filtered by the dialog's file filter; listFiles returns null on error, which
				// ends in the full reload. Typing "re" beside "readme" and "Report" yields two
				// matches.
				final File[] inDirs = dialog.currentDir.listFiles();
				if (inDirs != null) for (File inDir : inDirs) {
					if (inDir.getName().toLowerCase().trim().startsWith(partial.toLowerCase())) {
						matching.add(inDir);
					}
				}

				if (matching.size() != 0) {
					if (matching.size() == 1) {
						dialog.selectFile((File) matching.getFirst());
					} else {
						dialog.showDirectory(dialog.currentDir, matching);
					}
					return;
				}
			}
		}

		dialog.open(dialog.currentDir);
	}
}
