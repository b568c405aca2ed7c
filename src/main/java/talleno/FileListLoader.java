/*
 * Background thread that fills the chooser's list. It sorts dialog.entries with FileOrderer, sizes
 * the scroll contents, and creates one label per entry with a type icon. Each label is stacked in
 * a single SpringLayout column and gets a FileEntryMouseListener. After each label it checks
 * whether it is still the dialog's loaderThread and returns if a newer loader took over, which is
 * how showDirectory cancels a running load.
 */
package talleno;

import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.util.LinkedList;

import javax.swing.JLabel;

import app.library.ColorModelPreference;
import app.library.FileOrderer;
import app.library.FileUtil;
import app.library.LinkLabel;
import app.library.SchematicPart;
import app.library.Settings;

final class FileListLoader extends Thread {
	private FileChooserDialog dialog;

	FileListLoader(FileChooserDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		FileOrderer orderer = new FileOrderer();
		orderer.enabled = true;

		LinkedList list = dialog.entries;

		LinkedList sortedEntries = new LinkedList();
		// FileOrderer picks each next file from the unsorted list and what is already sorted; the
		// loop ends when both lists have the same length.
		while (sortedEntries.size() < list.size()) {
			File nextFile = orderer.nextEntry(list, sortedEntries);

			sortedEntries.add(nextFile);
		}

		dialog.entries = sortedEntries;

		// Row height is 1.5 times the configured text size, truncated: size 11 gives 16 px, so 40
		// entries make the contents 640 px tall.
		byte desiredSize = Settings.get(ColorModelPreference.DESCRIPTION_TEXT_SIZE);

		Font labelFont = new Font("", Font.PLAIN, desiredSize);
		Dimension lineSize = new Dimension(100, (int)(1.5f * desiredSize));

		try {
			dialog.contents.setPreferredSize(new Dimension(FileChooserDialog.listSize.width, dialog.entries.size() * lineSize.height));
		} catch (Exception geomError) {

		}

		int labelCounter = 0;
		// The icon comes from the first test that matches: directory, then schematic, library,
		// image, video and table extensions, then any other regular file. An entry matching none
		// gets no icon, and icon errors are ignored.
		for (File entry : ((LinkedList<File>) dialog.entries)) {
			dialog.entryLabels[labelCounter] = new JLabel(entry.getName());


			try {
				if (entry.isDirectory()) {
					dialog.entryLabels[labelCounter].setIcon(LinkLabel.loadIcon("dir"));
				} else if (FileUtil.matchesType(entry, FileUtil.SCHEMATIC_TYPES)) {
					dialog.entryLabels[labelCounter].setIcon(LinkLabel.loadIcon(""));
				} else if (FileUtil.matchesType(entry, FileUtil.LIBRARY_TYPES)) {
					dialog.entryLabels[labelCounter].setIcon(LinkLabel.loadIcon("lib"));
				} else if (FileUtil.matchesType(entry, FileUtil.IMAGE_TYPES)) {
					dialog.entryLabels[labelCounter].setIcon(LinkLabel.loadIcon("image"));
				} else if (FileUtil.matchesType(entry, CreateVideoDialog.videoExtensions())) {
					dialog.entryLabels[labelCounter].setIcon(LinkLabel.loadIcon("video"));
				} else if (FileUtil.matchesType(entry, FileUtil.TABLE_TYPES)) {
					dialog.entryLabels[labelCounter].setIcon(LinkLabel.loadIcon("table"));
				} else if (entry.isFile()) {
					dialog.entryLabels[labelCounter].setIcon(LinkLabel.loadIcon("file"));
				}
			} catch (Exception iconError) {

			}

			try {
				dialog.entryLabels[labelCounter].setOpaque(true);
				// The first label is pinned to the top of contents and every later one below the
				// previous label.
				if (labelCounter == 0) {
					SchematicPart.addAnchorTopLeftOffset(dialog.entryLabels[labelCounter], dialog.contents, dialog.contentLayout, 0);
				} else {
					SchematicPart.addAnchorBelowOffset(dialog.entryLabels[labelCounter], dialog.entryLabels[labelCounter - 1], dialog.contents, dialog.contentLayout, 0);
				}

				dialog.entryLabels[labelCounter].setFont(labelFont);

				dialog.entryLabels[labelCounter].setPreferredSize(lineSize);
				SchematicPart.anchorRightEdge(dialog.entryLabels[labelCounter], dialog.contents, dialog.contentLayout, 2);
				dialog.entryLabels[labelCounter].addMouseListener(new FileEntryMouseListener(dialog, entry, dialog.entryLabels[labelCounter]));
			} catch (NullPointerException geometryError) {
				// label was removed by a reload while loading
			}

			labelCounter++;

			if (this != dialog.loaderThread) {
				// stop when a reload was triggered
				return;
			}
		}

		// Only a loader that built every label without being replaced reaches the revalidate and
		// repaint.
		dialog.contents.revalidate();
		dialog.contents.repaint();
	}
}
