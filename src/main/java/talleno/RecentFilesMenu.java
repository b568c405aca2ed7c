/*
 * Keeps recently opened file paths in one static list shared by all instances, saves it to the
 * recent-files file and mirrors it in the main frame's recent menu. setVisible reloads the list
 * from disk and builds a submenu of entries. addRecentFile moves a path to the front, saves the
 * list, then appends a menu item.
 */
package talleno;

import java.awt.Frame;
import java.io.File;
import java.util.LinkedList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import app.library.AppPaths;
import app.library.AppState;
import app.library.ColorModelPreference;
import app.library.FileUtil;
import app.library.GuiSettings;
import app.library.LinkLabel;
import app.library.Settings;
import app.library.TextUtil;

public final class RecentFilesMenu extends Frame {

	private static LinkedList recentFiles = null;

	public final boolean addRecentFile(final File file) {

		final String newFilePath = file.getAbsolutePath();

		// put file to top list and make sure it's not twice there
		LinkedList newList = new LinkedList();
		newList.add(newFilePath);

		if(recentFiles != null) {

			// Example with a limit of 3 and an old list a, b, c, d: adding x gives x, a, b; adding
			// b gives b, a, c, because the old b is skipped.
			for (Object o : recentFiles) {

				final String oldFilePath = (String) o;
				// if new file is same path as old file, don't bother
				if (!newFilePath.contentEquals(oldFilePath)) {
					newList.add(oldFilePath);
					// limit check
					if (newList.size() >= Settings.get(ColorModelPreference.MAX_NR_RECENT_FILES)) break;
				}
			}
		}
		recentFiles = newList;

		// Short-circuit: when saving fails, no menu item is added and false is returned.
		return saveRecentFiles() && addRecentMenuItem(file.getAbsolutePath());
	}

	private static boolean saveRecentFiles() {

		final StringBuilder builder = new StringBuilder();
		try {
			// only write paths of files actually existing
			for (Object obj : recentFiles) {
				String recentFile = (String) obj;
				final File file = new File(recentFile);
				if(file.isFile()) {
					builder.append(recentFile);
					builder.append("\n");
				}
			}

			return FileUtil.writeLines(builder.toString(), AppPaths.resolve(AppPaths.RECENT_FILE));
		}
		catch (Exception e) {

			// Any exception while building or writing makes the save report false.
			return false;
		}
	}

	private boolean addRecentMenuItem(final String absoluteFileName) {

		// update recent file menu
		try {

			boolean isExisting = false;
			int menuItemCount;

			final JMenu recentMenu = AppState.mainFrame.recentMenu;

			for (menuItemCount = 0; menuItemCount < recentMenu.getItemCount(); menuItemCount++) {

				// getItem returns null for separators and other non-item components, hence the
				// null check. Only direct items are compared, so paths that setVisible placed in
				// the nested submenu are not matched and may be listed again.
				if (recentMenu.getItem(menuItemCount) != null && absoluteFileName.contentEquals(recentMenu.getItem(menuItemCount).getText())) {

					isExisting = true;
					break;
				}
			}

			if (!isExisting) {
				// New items go to the end of the menu, even though the list puts the newest path
				// first.
				final JMenuItem newBtn = recentMenu.add(new JMenuItem(absoluteFileName));
				final RecentFileItemListener listener = new RecentFileItemListener();
				LinkLabel.stylePlain(newBtn);
				newBtn.addActionListener(listener);
			}
		}
		catch (Exception e) {

			return false;
		}

		return true;
	}

	@Override
	public final void setVisible(final boolean visible) {

		// --- fill recent files menu ---
		try {
			// Replaces the static list with the file's contents, even when the method returns
			// early below.
			recentFiles = TextUtil.readLineList(AppPaths.resolve(AppPaths.RECENT_FILE));
			final JMenu recentMenu = AppState.mainFrame.recentMenu;
			// One listener serves every item, since each click carries its own path in the event.
			final RecentFileItemListener listener = new RecentFileItemListener();
			final byte guiLang = Settings.get(GuiSettings.guiLang);

			// Nothing is added when no path was saved or the main frame has no recent menu.
			if (recentFiles == null || recentFiles.size() <= 0 || recentMenu == null) return;

			recentMenu.addSeparator();

			final JMenu recentTitle = new JMenu(LocalizedTexts.shiftChars(DialogStrings.menuTitles[guiLang]));
			LinkLabel.stylePlain(recentTitle);
			LinkLabel.stylePlain(recentTitle);

			recentMenu.add(recentTitle);

			for (Object obj : recentFiles) {

				String recentFile = (String) obj;
				final JMenuItem newBtn = recentTitle.add(new JMenuItem(recentFile));
				LinkLabel.stylePlain(newBtn);
				newBtn.addActionListener(listener);
			}
		}
		catch (Exception e) {

		}
	}
}
