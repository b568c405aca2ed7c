/*
 * Starts the application by setting the system look and feel and default fonts, then initializing
 * the process runner and loading settings and tool paths. It opens the main window when
 * ProcessRunner reports ready and a startup window otherwise, shows a recent-files window, then
 * opens projects named on the command line.
 */
package talleno;

import java.awt.Font;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import app.library.MessageBox;
import app.library.ProcessRunner;
import app.library.ProjectController;
import app.library.Settings;

public class Launcher {
	public static void main(final String[] args) {
		try {
			// If setting the look and feel fails, the border and font defaults below are skipped
			// too, and startup continues with the default look.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			UIManager.put("ScrollPane.border", BorderFactory.createEmptyBorder());
			UIManager.put("TextArea.font", new Font("textareafont", 0, 12));
			UIManager.put("TextField.font", new Font("textfieldfont", 0, 12));
		}
		catch (ClassNotFoundException ex) { }
		catch (InstantiationException ex){ }
		catch (IllegalAccessException ex) { }
		catch (UnsupportedLookAndFeelException ex) { }
		ProcessRunner.init();
		Settings.load();
		ProcessRunner.loadPaths();
		if (ProcessRunner.isReady()) { new MainFrame().showWindow(); }
		else { new StartupWindow().setVisible(true); }
		new RecentFilesMenu().setVisible(true);
		if (args != null) {
			for (int argIdx = 0; argIdx < args.length; ++argIdx) {
				String arg = args[argIdx].toLowerCase().trim();
				try {
					File openedFile;
					// Arguments are matched in lower case, but paths come from the original text.
					// "-o" consumes the next argument only when it names a file; otherwise that
					// argument is tried again as a plain path. A trailing "-o" throws on the
					// missing index, which is only printed.
					if (arg.startsWith("-o")) {
						if ((openedFile = new File(args[argIdx + 1])).isFile()) {
							ProjectController.openProject(openedFile);
							++argIdx;
						}
						else {
							MessageBox.show("not a file:\n" + openedFile.getAbsolutePath());
						}
					}
					else {
						// Plain arguments that are not existing files are ignored without a
						// message.
						if ((openedFile = new File(args[argIdx])).isFile()) {
							ProjectController.openProject(openedFile);
						}
					}
				}
				catch (Exception ex) {
					System.err.println(ex.getMessage() + " at arg[" + argIdx + "]");
				}
			}
		}
	}
}
