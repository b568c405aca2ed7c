/*
 * Builds and drives the settings panel for two external programs, NGspice and FFmpeg, each chosen
 * by a char code, 'n' or 'f'. The constructor fills each path field from the program's link file,
 * and with preInit may fall back to a bundled copy below the working directory; layoutPanel places
 * labels, links, buttons and fields with a SpringLayout. A select click reaches selectProgram,
 * which only fills the text field; a save click goes through setNgspicePath or setFfmpegPath into
 * applyPath, which writes the link file. Writes made through applyPath or findProgram end in
 * updateStatus, which recolors the status field that isProgramFound later reads.
 */
package talleno;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import app.library.ActionButton;
import app.library.AppPaths2;
import app.library.ConfirmDialog;
import app.library.DefaultFileChooser;
import app.library.FileUtil;
import app.library.GuiSettings;
import app.library.LinkLabel;
import app.library.MessageBox;
import app.library.PathTextField;
import app.library.ProcessRunner;
import app.library.SchematicPart;
import app.library.Settings;
import app.library.TextUtil;
import circuit.render.StringTables;

/** panel to download, select, delete and save the paths of external programs */
public final class ExternalProgramsPanel {
	/**
	 * Status lines under each program's buttons; updateStatus sets their text and background
	 * color, and isProgramFound reads that color back.
	 */
	private final PathTextField statusNGspice;
	private final PathTextField statusFfmpeg;

	final JTextField ngspicePathField;
	final JTextField ffmpegPathField;

	/**
	 * Bundled FFmpeg location relative to the working directory; findProgram accepts only this
	 * constant or NGSPICE_PATH itself, compared by reference.
	 */
	final static String FFMPEG_PATH = "external_programs"+FileUtil.separator+"FFmpeg"+FileUtil.separator+"bin"+FileUtil.separator+"ffmpeg.exe";
	final static String NGSPICE_PATH = "external_programs"+FileUtil.separator+"NGspice"+FileUtil.separator+"bin"+FileUtil.separator+"ngspice_con.exe";

	
	/**
	 * preInit allows falling back to the bundled programs when no link is set; langId indexes the
	 * localized tooltips and the missing-path text.
	 */
	public ExternalProgramsPanel(byte langId, boolean preInit) {
		super();
		final Dimension prefWidth = ScrollableDialog.fieldSize;
		String path;
		{	// NGSPICE
			ngspicePathField = new PathTextField("", true);
			statusNGspice = new PathTextField("");
		
			/* show settings in GUI */
			path = null;
			// A null result from linkedProgram makes getAbsolutePath throw, so the catch block is
			// the no-link case.
			try{
				path = SchematicPart.linkedProgram(AppPaths2.ngspiceLink).getAbsolutePath();
			} catch (NullPointerException npe){
				//use the bundled program
				if(preInit){
					// findProgram also writes the found path into the link file and refreshes the
					// status, so construction can change the stored link.
					String pathFound = findProgram(ExternalProgramsPanel.NGSPICE_PATH);
					if(!TextUtil.isBlank(pathFound)){
						path = pathFound;
					}
				}
			}

			// With neither a link nor a bundled copy, the field shows the localized missing-path
			// text instead of a path.
			if(path == null){
				path = StringTables.decodeText(StringTables.missingPathText, langId);
			}
			ngspicePathField.setText(path);
			ngspicePathField.setPreferredSize(prefWidth);
			ngspicePathField.setToolTipText(LocalizedTexts.shiftChars(DialogStrings.ngspicePathTips[langId]));
			statusNGspice.setPreferredSize(prefWidth);
		}

		{	// FFMPEG
			ffmpegPathField = new PathTextField("", true);
			statusFfmpeg = new PathTextField("");
			/* show settings in GUI */
			path = null;
			try{
				path = SchematicPart.linkedProgram(AppPaths2.ffmpegLink).getAbsolutePath();
			} catch (NullPointerException npe){

				//use the bundled program
				if(preInit && ProcessRunner.isWindows()){
					String pathFound = findProgram(ExternalProgramsPanel.FFMPEG_PATH);
					if(!TextUtil.isBlank(pathFound)){
						path = pathFound;
					}
				}
			}

			if(path == null){
				path = StringTables.decodeText(StringTables.missingPathText, langId);
			}
			ffmpegPathField.setText(path);
			ffmpegPathField.setPreferredSize(prefWidth);
			ffmpegPathField.setToolTipText(LocalizedTexts.shiftChars(DialogStrings.ffmpegPathTips[langId]));
			statusFfmpeg.setPreferredSize(prefWidth);
		}
	}

	/**
	 * Adds both program blocks to contentPane, anchoring each component to the one before, and
	 * returns the FFmpeg status field, the last component placed, so callers can anchor below it.
	 */
	public final PathTextField layoutPanel(final Container contentPane, final SpringLayout layout){

		final Dimension labelSize = ScrollableDialog.labelSize;
		final Dimension buttonSize = ScrollableDialog.buttonSize;

		String text;
		int y = 0;
		{//NGSPICE
			// NGspice buttons get their own listener, FFmpeg buttons the ButtonListener below;
			// both act on this panel.
			final SaveSelectListener panelListener = new SaveSelectListener(this);
			final JLabel labelNgSpice;
			(labelNgSpice = new JLabel("NGspice:")).setPreferredSize(labelSize);
			y += labelNgSpice.getPreferredSize().height + 2;
			SchematicPart.addAnchorTopLeft(labelNgSpice, contentPane, layout);

			/* download */ 
			text = "https://sourceforge.net/projects/ngspice/files/ng-spice-rework/";
			final LinkLabel downloadLink = new LinkLabel(text, "download");
			downloadLink.setPreferredSize(buttonSize);
			SchematicPart.addAnchorRightOf(downloadLink, labelNgSpice, contentPane, layout);

			/* homepage */ 
			text = "www.ngspice.sourceforge.net";
			final LinkLabel homepageLink = new LinkLabel(text, "homepage");
			homepageLink.setPreferredSize(buttonSize);
			SchematicPart.addAnchorRightOf(homepageLink, downloadLink, contentPane, layout);

			final ActionButton selectButton;
			LinkLabel.styleAsPrimary((selectButton = new ActionButton("select")));
			selectButton.addMouseListener(panelListener);
			selectButton.setPreferredSize(buttonSize);
			SchematicPart.addAnchorBelow(selectButton, labelNgSpice, contentPane, layout);

			
			final ActionButton saveButton;
			LinkLabel.styleAsPrimary((saveButton = new ActionButton("save")));
			saveButton.addMouseListener(panelListener);
			saveButton.setPreferredSize(buttonSize);
			y += saveButton.getPreferredSize().height;
			SchematicPart.addAnchorRightOf(saveButton, selectButton, contentPane, layout);

			// The right edge is pinned 2 pixels inside the pane and the left edge to the save
			// button, so the field stretches with the pane width.
			layout.putConstraint(SpringLayout.EAST, ngspicePathField, -2, SpringLayout.EAST, contentPane);
			SchematicPart.addAnchorRightOf(ngspicePathField, saveButton, contentPane, layout);

			y += statusNGspice.getPreferredSize().height + 2;
			SchematicPart.addAnchorBelow(statusNGspice, selectButton, contentPane, layout);
			layout.putConstraint(SpringLayout.EAST, statusNGspice, -2, SpringLayout.EAST, contentPane);

			updateStatus('n');
		}
		// Matches the 16-pixel offset used to anchor the FFmpeg label below the NGspice status.
		y += 16;

		{//FFMPEG
			final ButtonListener ffmpegListener = new ButtonListener(this);
			final JLabel labelFfmpeg;
			(labelFfmpeg = new JLabel("FFmpeg:")).setPreferredSize(labelSize);
			y += labelFfmpeg.getPreferredSize().height + 2;
			SchematicPart.addAnchorBelowOffset(labelFfmpeg, statusNGspice, contentPane, layout, 16);

			/* download */ 
			text = "https://ffmpeg.org/download.html";
			final LinkLabel downloadLink = new LinkLabel(text, "download");
			downloadLink.setPreferredSize(buttonSize);
			SchematicPart.addAnchorRightOf(downloadLink, labelFfmpeg, contentPane, layout);

			/* homepage */ 
			text = "https://ffmpeg.org";
			final LinkLabel homepageLink = new LinkLabel(text, "homepage");
			homepageLink.setPreferredSize(buttonSize);
			SchematicPart.addAnchorRightOf(homepageLink, downloadLink, contentPane, layout);
						
			final ActionButton selectButton;
			LinkLabel.styleAsPrimary((selectButton = new ActionButton("select")));
			selectButton.addMouseListener(ffmpegListener);
			selectButton.setPreferredSize(buttonSize);
			SchematicPart.addAnchorBelow(selectButton, labelFfmpeg, contentPane, layout);

			final ActionButton saveButton;
			LinkLabel.styleAsPrimary((saveButton = new ActionButton("save")));
			saveButton.addMouseListener(ffmpegListener);
			saveButton.setPreferredSize(buttonSize);
			y += saveButton.getPreferredSize().height + 2;
			SchematicPart.addAnchorRightOf(saveButton, selectButton, contentPane, layout);

			layout.putConstraint(SpringLayout.EAST, ffmpegPathField, -2, SpringLayout.EAST, contentPane);
			SchematicPart.addAnchorRightOf(ffmpegPathField, saveButton, contentPane, layout);

			y += statusFfmpeg.getPreferredSize().height + 2;
			SchematicPart.addAnchorBelow(statusFfmpeg, selectButton, contentPane, layout);
			layout.putConstraint(SpringLayout.EAST, statusFfmpeg, -2, SpringLayout.EAST, contentPane);
			
			updateStatus('f');
		}

		// Width is fixed at 300; height is y, the summed rows of both blocks plus the 16-pixel
		// gap.
		contentPane.setPreferredSize(new Dimension(300, y));

		return statusFfmpeg;
	}

	/**
	 * True only when the background is exactly Color.GREEN as set by updateStatus: a matching link
	 * without whitespace, or an installed program. The yellow and yellow-green states count as not
	 * found, and any char other than 'f' or 'n' throws.
	 */
	public final boolean isProgramFound(char program){
		Color back;
		if(program == 'f') back = statusFfmpeg.getBackground();
		else if(program == 'n') back = statusNGspice.getBackground();
		else throw new IllegalArgumentException("is not okay c="+program);
		if(back == Color.GREEN)return true;
		return false;
	}

	/**
	 * Looks for path below the working directory; if the file exists, puts its absolute path into
	 * the matching text field, writes it to the link file with source 's', refreshes the status
	 * and returns it, otherwise returns null.
	 */
	private String findProgram(String path){
		File program;
		/** relative to the user dir */
		if((program = new File(System.getProperty("user.dir") + FileUtil.separator + path)).isFile()){
			if(path == ExternalProgramsPanel.NGSPICE_PATH || path == ExternalProgramsPanel.FFMPEG_PATH){
				if(path == ExternalProgramsPanel.NGSPICE_PATH){
					ngspicePathField.setText(program.getAbsolutePath());
					setNgspicePath(program.getAbsolutePath(), 's');
					updateStatus('n');
				}
				else if(path == ExternalProgramsPanel.FFMPEG_PATH){
					ffmpegPathField.setText(program.getAbsolutePath());
					setFfmpegPath(program.getAbsolutePath(), 's');
					updateStatus('f');
				}
				else {
					throw new IllegalArgumentException("illegal path=" +path);
				}
			} else {
				throw new IllegalArgumentException("illegal path=" +path);
			}
			return program.getAbsolutePath();
		}
		return null;
	}
	/**
	 * Sets one of five states: green for a linked file with the expected name and no whitespace,
	 * yellow for the same with whitespace in its path, yellow-green for a linked file with another
	 * name; without a linked file, green if the program is installed, else red.
	 */
	final void updateStatus(char program){
		final byte lang = Settings.get(GuiSettings.guiLang);
		String programName;
		File linkedFile;
		boolean available;
		
		PathTextField statusField;
		if('n' == program) {programName = ProcessRunner.isWindows()? "ngspice_con.exe": "ngspice";
		linkedFile = SchematicPart.linkedProgram(AppPaths2.ngspiceLink); available = SchematicPart.hasNgspice(); 
		statusField = statusNGspice;
		}
		else if('f' == program) {programName = ProcessRunner.isWindows()? "ffmpeg.exe": "ffmpeg"; 
		linkedFile = SchematicPart.linkedProgram(AppPaths2.ffmpegLink); available = SchematicPart.hasFfmpeg();
		statusField = statusFfmpeg;
		}
		else {
			throw new IllegalArgumentException(program+"");
		}
		

		// A link that points to a missing file is treated as no link and falls through to the
		// installation check.
		if(linkedFile != null && linkedFile.isFile()){
			
			// The path is lowercased before the suffix test, so on Windows C:\Tools\FFMPEG.EXE
			// matches ffmpeg.exe; on other platforms the expected name is ngspice or ffmpeg with
			// no extension.
			if(linkedFile.getAbsolutePath().toLowerCase().endsWith(programName)){
				Color back;
				if(TextUtil.containsWhitespace(linkedFile.getAbsolutePath())){
					back = Color.YELLOW;
					statusField.setText("file contains whitespace, running it might fail: "+linkedFile.getAbsolutePath());
					statusField.setToolTipText("please move the external folder to a directory that contains no whitespace.");
				}
				else { 
					back = Color.GREEN;
					statusField.setText("file has been found, and will be used: "+linkedFile.getAbsolutePath());
					statusField.setToolTipText(null);
				}
				statusField.setBackground(back);
				statusField.setForeground(Color.BLACK);
			}
			else {
				final Color yellowAlt = new Color(180, 220, 50);
				statusField.setBackground(yellowAlt);
				statusField.setForeground(SchematicPart.contrastingColor(yellowAlt));

				statusField.setText("file has been found, and will be used, but is a different one than expected: "+linkedFile.getAbsolutePath());
				statusField.setToolTipText("expected file would be " + programName);
			}
		} else {
			if(available){
				statusField.setBackground(Color.GREEN);
				statusField.setForeground(Color.BLACK);
				statusField.setText("needed program is installed on this computer.");
				statusField.setToolTipText(LocalizedTexts.shiftChars(DialogStrings.installedTips[lang]));
			} else {
				final Color red = Color.RED;
				statusField.setBackground(red);
				statusField.setForeground(SchematicPart.contrastingColor(red));

				statusField.setText("needed program not found. Please download and link it.");
				statusField.setToolTipText(LocalizedTexts.shiftChars(DialogStrings.notFoundTips[lang]));
			}
		}
	}

	final void setNgspicePath(String path, char source){
		applyPath('n', path, source);
	}
	final void setFfmpegPath(String path, char source){
		applyPath('f', path, source);
	}

	/**
 * @param  source a char representing where the action was triggered*/
	private void applyPath(char program, String path, char source){

		// linkFile is the settings file that stores the path; linkedFile is the program it now
		// points to, possibly null, and is used only in the erase prompt.
		final File linkedFile;
		File linkFile;
		String programName;
		
		JTextField textField;
		if('n' == program) {linkFile = new File(AppPaths2.resolve(AppPaths2.ngspiceLink)); 
		linkedFile = SchematicPart.linkedProgram(AppPaths2.ngspiceLink); programName = (ProcessRunner.isWindows()? "ngspice_con.exe": "ngspice").toLowerCase().trim();
		textField = ngspicePathField;
		}
		else if('f' == program) {linkFile = new File(AppPaths2.resolve(AppPaths2.ffmpegLink)); 
		linkedFile = SchematicPart.linkedProgram(AppPaths2.ffmpegLink); programName = (ProcessRunner.isWindows()? "ffmpeg.exe": "ffmpeg").toLowerCase().trim();
		textField = ffmpegPathField;
		}
		else throw new IllegalArgumentException("unknown prog c1" + program);
		
		final byte lang = Settings.get(GuiSettings.guiLang);
		
        /* an empty path erases the link */
		if(TextUtil.isBlank(path)){

			/* confirm erase */
			if(linkFile.isFile()){
				// Erasing overwrites the link file with one comment line rather than deleting it;
				// a dialog answer of 0 confirms.
				String message = "do you really want to erase the link?";
				if(linkedFile != null)message += linkedFile.getAbsolutePath();
				if(ConfirmDialog.confirm(message, "confirmation to erase") == 0){
					String erase = "//you can set the path or run command  in the following line\n";
					if(! FileUtil.writeText(erase, linkFile, source)){
						// If the overwrite fails, the message points the user to the link file to
						// clear by hand.
						MessageBox.show("You need to delete the text in the following file manually:"+"\n"+linkFile.getAbsolutePath(), "Automatic deletion failed", 0, linkFile);
					}
				}
			} else {
				/* nothing to do. Current state is correct */
			}
		}
		else {

			// The text is normalized only for these file checks; the file branch writes the text
			// as typed.
			File given = new File(FileUtil.normalizePath(path));
			boolean success = false;
			
			/* given text is a file */
			if(given.isFile()){
				success = FileUtil.writeText(path, linkFile, source);
			}
			else if(given.isDirectory()){
				// Among the files listFiles returns for the directory, the first whose path ends
				// with the expected program name is written to the link file and shown in the
				// field; with no match, success stays false.
				final List<File> programCandidateList = FileUtil.listFiles((byte)2, given);
				
				File candidate; 
				for(Iterator<File> iterator = programCandidateList.iterator(); iterator.hasNext();){
					candidate = iterator.next();
					if(candidate.getAbsolutePath().toLowerCase().endsWith(programName)){
						//matching file found
						success = FileUtil.writeText(candidate.getAbsolutePath(), linkFile);
						textField.setText(candidate.getAbsolutePath());
						break;
					}
				}
			}
			else {
				// Text that is neither a file nor a directory is written only after confirmation;
				// declining leaves success false, which still shows the message below.
				final String msg = "the given text," + path + " does not specify a valid file.\n Do you really want to set this as path to NGSpice?";
				if(ConfirmDialog.confirm(msg, "Are you sure?") == 0){
					//write option by hand
					success = FileUtil.writeText(path, linkFile);
				}
				//else nothing to do
			}
			// Every unsuccessful branch, including a declined confirmation or a directory without
			// a match, reports the text and the link file so it can be edited by hand.
			if(success == false){
				String message = "Did" + " NOT write the text:"+ "\n"+path+"\n" + " into the following file:"+"\n"+linkFile.getAbsolutePath() +"\n but you might want to do so manually.";
				MessageBox.show(message, "Automatic writing aborted", 2, linkFile, 400, 200);
			}
		}
		
		// Runs after every branch, including a cancelled erase, so the status always matches the
		// current link.
		updateStatus(program);
 	}

	/** lets the user choose the program file and shows it in the matching text field */
	final void selectProgram(char program){
		final String toolname;
		final String path;
		final JTextField textField;
		if('n' == program){
			toolname = "ngspice_con";
			path = ExternalProgramsPanel.NGSPICE_PATH;
			textField = ngspicePathField;
		}
		else if('f' == program){
			toolname = "ffmpeg";
			path = ExternalProgramsPanel.FFMPEG_PATH;
			textField = ffmpegPathField;
		}
		else throw new IllegalArgumentException("can not select param:" + program);

		final DefaultFileChooser fileChooser = new DefaultFileChooser();

		//pre-select the bundled program, if it exists
		File bundled = null;
		try{
			// Starts the chooser at the bundled program if it exists, else at the working
			// directory.
			bundled = new File(System.getProperty("user.dir") + FileUtil.separator + path); 
			if(bundled.isFile()){
				fileChooser.selectFile(bundled);
			}
			/* fallback is the user directory */
			else {
				fileChooser.open(new File(System.getProperty("user.dir")));
			}
		} catch (Exception e1) {
			//failing to pre-select must not prevent choosing a file
			System.err.println("can not pre-select directory automatically because:\n"+e1.getMessage());
		}

		if(ProcessRunner.isWindows()) fileChooser.setTitle("please select " + toolname);
		else fileChooser.setTitle("please select " + FileUtil.toPlatformName(toolname));

		final FileChooserDialog chooser = fileChooser; 
		// selectedFile is read right after setVisible returns, so this relies on the chooser
		// blocking until it closes; null means nothing was chosen.
		fileChooser.setVisible(true);

		final File chosenFile = chooser.selectedFile;
		if(chosenFile != null){
			if(chosenFile.isFile()){
				// Only the field is filled; the link is written once the save button passes the
				// text to applyPath.
				textField.setText(chosenFile.getAbsolutePath());
			}
			else {
				// Directories and missing paths are rejected here, although applyPath would search
				// a typed directory.
				MessageBox.show("is not a correct file:" + chosenFile.getAbsolutePath(), "can not set", 0, chosenFile);
			}
		}
		//do nothing if chooser returns null
	}
}
