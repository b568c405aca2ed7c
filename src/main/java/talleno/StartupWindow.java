package talleno;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JLabel;

import app.library.Circuit;
import app.library.GuiSettings;
import app.library.ProcessRunner;
import app.library.SchematicPart;
import app.library.SchematicReader;
import app.library.Settings;
import circuit.render.StringTables;

/**
 * Startfenster mit Versionsanzeige und einer Schaltfläche. Der Titel wird aus
 * den Bauteilen eines neu erzeugten SchematicReader gebildet.
 */
public final class StartupWindow extends ScrollableDialog {

	
	/**
	 * Der Fenstertitel; bei einem Fehler die Fehlermeldung.
	 */
	private String infoText = "";
	
	private ControlPanel leftPanel;
	
	private ColorButtonPanel rightPanel;
	private SchematicReader project;
	private Container leftPane ;
	private Container rightPane;
	
	
	/**
	 * Baut das Fenster auf; gezeigt wird es vom Launcher.
	 */
	public StartupWindow() {
		super();

		// The language index selects both the version titles and the button text.
		final byte localeNr = Settings.get(GuiSettings.guiLang);

		leftPanel = new ControlPanel(null);
		
		leftPane = new Container();
		leftPane.add(leftPanel);
		
		rightPanel = new ColorButtonPanel(null);

		rightPane = new Container();
		rightPane.add(rightPanel);
		
		JLabel version = new JLabel(buildVersionText(localeNr));
		SchematicPart.addAnchorTopLeft(version, contents, contentLayout);

		JButton button = new JButton(StringTables.decodeText(StringTables.startupCloseText, localeNr));
		SchematicPart.addAnchorTopLeft(button, buttonPanel, buttonLayout);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispatchEvent(new WindowEvent(StartupWindow.this, WindowEvent.WINDOW_CLOSING)); } });
		
		try
		{
			// Titles are joined without a separator. On an exception, the message replaces any
			// partial title.
			project=new SchematicReader(null,null);
			for (Circuit c: project.getComponents()) {
				infoText += c.title;   }
		}
		catch(Exception e) { infoText = e.getMessage(); }
		this.setTitle(infoText);
		// Closing ends the program; the launcher shows the window.
		this.addWindowListener(new StartupCloser());
	}
	
	
	
	/**
	 * Baut den zweizeiligen Versionstext: erste Zeile mit den ersten drei
	 * Versions-Bytes, zweite mit allen Build-Bytes.
	 *
	 * @param language die Sprache; Werte ab 2 zählen als 0
	 * @return String der Text
	 */
	private static String buildVersionText (int language) {
		// Only indices 0 and 1 have titles, and every other value falls back to 0.
		if (language >= 2) {
			language = 0;
		}
		String assembly = LocalizedTexts.shiftChars(DialogStrings.titlesA[language]);
		byte[] version = ProcessRunner.versionBytes;
		// At least three version bytes are required. Bytes 1, 2, 3 give "1.2.3." with a trailing
		// dot.
		for (int i = 0; i < 3; i++) {
			assembly += version[i] + ".";   }
		assembly += "\n" + LocalizedTexts.shiftChars(DialogStrings.titlesB[language]);
		for (byte c: ProcessRunner.getBuildBytes()) {
			assembly += c + ".";   }
		return assembly;
	}

}
