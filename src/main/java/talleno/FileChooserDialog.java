/*
 * Modal picker for files and directories. The constructor builds two rows at the top (path field,
 * then parent, home and new-folder buttons) and a name field with cancel, select and open-folder
 * buttons at the bottom, then shows the start location. showDirectory sets currentDir and entries
 * and hands label building to a fresh FileListLoader thread. selectFile keeps selectedFile, the
 * name field and the row highlight in step. The listeners and the key dispatcher share the
 * package-private fields and call back into open, selectFile and moveSelection; showDialog returns
 * selectedFile once one of them calls dispose.
 */
package talleno;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.io.File;
import java.util.LinkedList;
import java.util.NoSuchElementException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SpringLayout;
import javax.swing.filechooser.FileFilter;

import app.library.DefaultFileChooser;
import app.library.FileUtil;
import app.library.LinkLabel;
import app.library.PathTextField;
import app.library.SchematicFileFilter;
import app.library.SchematicPart;
import app.library.Settings;
import app.library.TextUtil;

public class FileChooserDialog extends ScrollableDialog {
	/**
	 * Selection modes are bit flags: MODE_BOTH is MODE_DIR | MODE_FILE, so a test like (mode &
	 * MODE_FILE) == MODE_FILE holds for both MODE_FILE and MODE_BOTH.
	 */
	static final int
		MODE_DIR = 1,
		MODE_FILE = 2,
		MODE_BOTH = 3;

	/**
	 * Registered globally with the keyboard focus manager in the constructor and removed again in
	 * dispose.
	 */
	private final KeyNavigationDispatcher keyDispatcher
		= new KeyNavigationDispatcher(this);

	/**
	 * Time of the previous left click on any entry; FileEntryMouseListener compares against it to
	 * spot a quick second click.
	 */
	long lastClickTime = 0;

	/** file selection modes for input and output purposes */

	final byte mode;
	/**
	 * A value of 1 renames the select button to "save" and makes select and Enter build the result
	 * from the name field inside currentDir.
	 */
	final byte dialogType;
	private final FileFilter fileFilter;

	/**
	 * The dialog is modal, so setVisible blocks until dispose; the result is whatever selectedFile
	 * holds then, and cancel and Escape set it to null.
	 */
	public static File showDialog(String startPath, FileFilter fileFilter, byte selectionMode, byte dialogType) {
		FileChooserDialog dialog = new FileChooserDialog(startPath, fileFilter, selectionMode, dialogType);
		dialog.setVisible(true);
		return dialog.selectedFile;
	}

	public static File showDialogForType(byte type, FileFilter fileFilter, byte selectionMode, byte dialogType) {
		String path = DefaultFileChooser.getDirectory(type);
		return showDialog(path, fileFilter, selectionMode, dialogType);
	}

	/** mirrors current selection in filesystem UI */
	File selectedFile = null;

	/** current view of the filesystem */
	File currentDir = null;
	/**
	 * Raw list of File objects in the current view; FileListLoader swaps in a sorted copy, and
	 * entryLabels follows the same order.
	 */
	LinkedList entries = null;
	/**
	 * One label per entry, allocated by showDirectory and filled by the loader thread, so slots
	 * can still be null during loading.
	 */
	JLabel[] entryLabels = null;

	private Container topPanel = new Container();
	private final SpringLayout layout = new SpringLayout();
	protected final PathTextField pathField;
	protected final PathTextField nameField = new PathTextField("", true);
	final JButton homeButton;
	final JButton parentButton;
	final JButton newFolderButton;
	final JButton selectButton = new JButton("select");
	final JButton cancelButton = new JButton("cancel");
	final JButton openFolderButton = new JButton("open folder");
	/**
	 * The loader allowed to fill the list; an older loader sees it has been replaced and stops.
	 */
	FileListLoader loaderThread = null;

	@SuppressWarnings("LeakingThisInConstructor")
	public FileChooserDialog(String startPath, FileFilter fileFilter, byte selectionMode, byte dialogType) {

		super(450, 350);

		setTransferHandler(new DropFileHandler(this));

		// Height for two rows: a field height of 25 gives 2 * (25 + 2) = 54.
		final Dimension panelSize = new Dimension(fieldSize.width, 2 * (fieldSize.height + 2));

		// A blank start path falls back to the user's home directory.
		if (TextUtil.isBlank(startPath)) {
			startPath = System.getProperty("user.home");
		} else {
			startPath = TextUtil.normalizePath(startPath);
		}

		setModal(true);

		setLayout(borderLayout);

		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyDispatcher);
		ToolbarClickListener clickListener;
		addWindowListener(new ChooserCloseListener(this));

		// which file types can we select?
		this.mode = selectionMode;
		this.fileFilter = fileFilter;
		this.dialogType = dialogType;

		final StringBuilder dialogTitle = new StringBuilder("please select ");

		if (selectionMode == MODE_DIR) {
			dialogTitle.append("a directory");
		} else if (selectionMode == MODE_FILE) {
			dialogTitle.append("a file");
		} else if (selectionMode == MODE_BOTH) {
			dialogTitle.append("a directory or file");
		}

		try {
			String[] extensions;
			// Endings are only read when the mode includes files. A null filter raises
			// NullPointerException and a filter of another type raises ClassCastException; both
			// are caught, so the title then has no endings. One extension "x" gives "please select
			// a file with ending x".
			if (((selectionMode & MODE_FILE) == MODE_FILE)
					&& (extensions = ((SchematicFileFilter) fileFilter).extensions) != null && extensions.length > 0) {
				if (extensions.length != 1) {
					dialogTitle.append(" with endings ");
					for (String suffix : extensions) {
						dialogTitle.append(" ").append(suffix);
					}
				} else {
					dialogTitle.append(" with ending ").append(extensions[0]);
				}
			}
		} catch (ClassCastException | NullPointerException fileTypeNotCheckedException) {

		}

		setTitle(dialogTitle.toString());

		clickListener = new ToolbarClickListener(this);

		topPanel.setLayout(layout);
		add(topPanel, BorderLayout.NORTH);

		// The path field gets its listener only after it is built with the start path, so the
		// initial text causes no navigation.
		pathField = new PathTextField(startPath);
		topPanel.add(pathField);
		layout.putConstraint(SpringLayout.NORTH, pathField, 2, SpringLayout.NORTH, topPanel);
		layout.putConstraint(SpringLayout.WEST,	pathField, 0, SpringLayout.WEST, topPanel);

		pathField.setEditable(true);
		pathField.getDocument().addDocumentListener(new PathFieldListener(this));


		topPanel.setPreferredSize(panelSize);
		pathField.setPreferredSize(fieldSize);

		SchematicPart.anchorRightEdge(pathField, topPanel, layout, 0);

		parentButton = new JButton();
		// With an icon available the label becomes the tooltip, otherwise it becomes the button
		// text; home and new folder repeat this.
		if (LinkLabel.hasParentIcon(parentButton)) {
			parentButton.setToolTipText("");
		} else {
			parentButton.setText("");
		}

		parentButton.addMouseListener(clickListener);

		// Parent, home and new folder sit in one row below the path field, each to the right of
		// the previous one.
		SchematicPart.addAnchorBelow(parentButton, pathField, topPanel, layout);


		homeButton = new JButton();
		if (LinkLabel.hasHomeIcon(homeButton)) {
			homeButton.setToolTipText("home");
		} else {
			homeButton.setText("home");
		}

		homeButton.addMouseListener(clickListener);
		SchematicPart.addAnchorRightOf(homeButton, parentButton, topPanel, layout);

		newFolderButton = new JButton();
		if (LinkLabel.hasIcon(newFolderButton)) {
			newFolderButton.setToolTipText("new Folder");
		} else {
			newFolderButton.setText("new Folder");
		}

		newFolderButton.addMouseListener(clickListener);
		SchematicPart.addAnchorRightOf(newFolderButton, homeButton, topPanel, layout);

		// A start path naming a file selects it, which also shows its parent directory; a path
		// that does not exist falls back to FileUtil.DEFAULT_DIRECTORY.
		File dir = new File(startPath);
		if (dir.isDirectory()) {
			showDirectory(dir, null);
		} else if (dir.isFile()) {
			selectFile(dir);
		} else {
			showDirectory(dir = new File(FileUtil.DEFAULT_DIRECTORY), null);
		}

		// The name field tops the bottom panel, with cancel below it, then select to its right and
		// the open-folder button, which stays hidden until a directory is selected.
		SchematicPart.addAnchorTopLeftOffset(nameField, buttonPanel, buttonLayout, 0);
		nameField.setPreferredSize(fieldSize);
		SchematicPart.anchorRightEdge(nameField, buttonPanel, buttonLayout, 0);
		nameField.getDocument().addDocumentListener(new NameFieldListener(this));

		SchematicPart.addAnchorBelow(cancelButton, nameField, buttonPanel, buttonLayout);
		cancelButton.addMouseListener(clickListener);
		LinkLabel.styleAsSecondary(cancelButton);

		SchematicPart.addAnchorRightOf(selectButton, cancelButton, buttonPanel, buttonLayout);
		selectButton.addMouseListener(clickListener);

		buttonPanel.setPreferredSize(panelSize);


		// Types 1, 3, 4 and 5 style the select button as primary; only type 1 also relabels it.
		if (2 == dialogType) {
			LinkLabel.hasIcon(selectButton);
		} else if (4 == dialogType) {
			LinkLabel.styleAsPrimary(selectButton);
		} else if (3 == dialogType) {
			LinkLabel.styleAsPrimary(selectButton);
		} else if (5 == dialogType) {
			LinkLabel.styleAsPrimary(selectButton);
		} else if (1 == dialogType) {
			LinkLabel.styleAsPrimary(selectButton);
			selectButton.setText("save");
		}

		SchematicPart.addAnchorRightOf(openFolderButton, selectButton, buttonPanel, buttonLayout);
		
		openFolderButton.addMouseListener(clickListener);
		LinkLabel.hasIcon(openFolderButton);
		openFolderButton.setVisible(false);

		add(buttonPanel, BorderLayout.SOUTH);
	}

	@Override
	public void dispose() {
		try {
			// Without this removal the global dispatcher would stay registered with the focus
			// manager after the dialog closes; any failure here is ignored.
			KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyDispatcher);
		} catch (Exception doNotCare) {

		}

		super.dispose();
	}


	// main GUI logic


	protected final void open(File dir) {
		// Passing no list makes showDirectory list dir afresh through fileFilter.
		showDirectory(dir, null);
	}

	/**
	 * Takes a directory, a file (shows its parent) or a missing path (shows the home directory). A
	 * non-empty list, such as NameFieldListener's prefix matches, is shown as given; otherwise the
	 * directory is listed through fileFilter.
	 */
	protected final void showDirectory(File dir, LinkedList list) {
		if (dir.isDirectory()) {
			currentDir = dir;
		} else if (dir.isFile()) {
			currentDir = dir.getParentFile();
		} else {
			currentDir = new File(System.getProperty("user.home"));
		}

		// get files to show
		if (list == null || list.size() == 0) {
			list = FileUtil.listEntries((byte) 1, currentDir, null, fileFilter);
		}

		// entries must be set before selectFile(null) below, because selectFile walks entries to
		// reset highlights.
		entries = list;

		// The path field is only rewritten when it does not already show currentDir; clearing the
		// selection first keeps a stale name out of the name field.
		if (!currentDir.getAbsolutePath().contentEquals(pathField.getText())) {
			try {
				selectFile(null);
				setPathText(currentDir.getAbsolutePath());
			} catch (IllegalStateException ise) {
				// text may not be changed while the field notifies its listeners
			}
		}

		// Sized before sorting; the sorted list has the same length, so indexes line up.
		entryLabels = new JLabel[entries.size()];
		contents.removeAll();

		// a new loader makes the previous one stop
		loaderThread = new FileListLoader(this);
		// Labels are built on the loader thread, so this returns before the list is filled.
		loaderThread.start();
	}

	private void setPathText(String newText) {

		// The trimmed text is only used for the directory test; the field gets the text as passed.
		final String trimmedText = newText.trim();

		// only directories are written to the path field
		final File currentPath = new File(trimmedText);
		if (currentPath.isDirectory()) {
			pathField.setText(newText);
		}
	}

	/**
	 * Moves one row up ('u') or down ('d') in entries order, or selects the first entry when
	 * nothing is selected. With entries [a, b, c] and b selected, count is 1, so 'u' picks a and
	 * 'd' picks c. Pressing 'd' on c asks for index 3, and the swallowed IndexOutOfBoundsException
	 * leaves c selected. An empty list's NoSuchElementException is swallowed too; any other char
	 * throws IllegalArgumentException to the caller.
	 */
	protected final void moveSelection(char direction) {
		try {
			if (selectedFile == null) {
				selectFile((File) entries.getFirst());
				return;
			}
			// Starting at -1 makes the first match index 0; with no match the loop runs out and
			// count ends at the last index.
			int count = -1;
			for (File match : (LinkedList<File>) entries) {
				count++;
				if (match.getAbsolutePath().contentEquals(selectedFile.getAbsolutePath())) {
					break;
				}
			}
			if (direction == 'u') {
				selectFile((File) entries.get(count - 1));
			} else if (direction == 'd') {
				selectFile((File) entries.get(count + 1));
			} else {
				throw new IllegalArgumentException(String.valueOf(direction));
			}
		} catch (IndexOutOfBoundsException | NoSuchElementException e) {

		}
	}


	/**
	 * A file outside currentDir first shows its parent directory; null clears the name field. The
	 * name field is only written when its text differs, so NameFieldListener is not triggered
	 * again by identical text.
	 */
	protected final void selectFile(File selected) {
		if (selected == null) {
			nameField.setText(null);
		} else {
			File parentDir = selected.getParentFile();
			if (this.currentDir == null || !parentDir.getAbsolutePath().contentEquals(currentDir.getAbsolutePath())) {
				showDirectory(parentDir, null);
			}

			if (!selected.getName().contentEquals(nameField.getText())) {
				try {
					nameField.setText(selected.getName());
				} catch (IllegalStateException ise) {
					// text may not be changed while the field notifies its listeners
				}
			}
		}

		// Assigned only after any showDirectory call above, whose selectFile(null) would otherwise
		// overwrite it.
		selectedFile = selected;

		// only folder selections can be opened
		openFolderButton.setVisible(selectedFile != null && selectedFile.isDirectory());

		// Colours the row whose path equals selectedFile and clears all others, matching labels to
		// entries by position.
		int count = 0;
		for (File viewable : (LinkedList<File>) entries) {
			try {
				if (selectedFile != null && viewable.getAbsolutePath().contentEquals(selectedFile.getAbsolutePath())) {
					entryLabels[count].setBackground(Settings.selectedColor);
				} else {
					entryLabels[count].setBackground(null);
				}
			} catch (NullPointerException npe) {
				// was cleared while building up
			} catch (ArrayIndexOutOfBoundsException reassociation) {
				// was cleared while building up
				if (count >= 0) {
					// count is never negative, so any index past the label array ends the loop.
					break;
				}
			}
			count++;
		}
	}

}
