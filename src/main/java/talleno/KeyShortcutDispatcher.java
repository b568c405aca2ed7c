package talleno;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.LinkedList;

import app.library.AppState;
import app.library.ClipboardHelper;
import app.library.DrawingScale;
import app.InfoTools;
import app.library.NetlistWriter;
import app.library.ProjectController;
import app.library.SchematicPart;
import app.library.SchematicReader;

/**
 * Tastaturkürzel des Hauptfensters. Ausgewertet werden nur KEY_TYPED-Events,
 * solange das Fenster aktiv ist; Großbuchstaben zählen wie Kleinbuchstaben.
 */
public final class KeyShortcutDispatcher implements KeyEventDispatcher {

	/**
	 * Das Hauptfenster, dessen Aktivität geprüft wird.
	 */
    private MainFrame window = null;
	
	

    
    /**
     * Speichert das übergebene Hauptfenster.
     * 
     * @param window : das Hauptfenster des Programms
     */
	public KeyShortcutDispatcher(MainFrame window) {
		super();
		this.window = window;
	}
	
	
	
	/**
	 * Führt die zum getippten Zeichen gehörende Aktion aus. Das Event wird
	 * nie verbraucht.
	 * 
	 * @return immer <b>false</b>
	 */
	@Override
	public final boolean dispatchKeyEvent(KeyEvent ev) {
        if (window.isActive()) {
        	if (ev.getID() == KeyEvent.KEY_TYPED) {
        		char c = ev.getKeyChar(); 
        		if (c>='A' && c<='Z') c=(char)('a'+(c -'A'));
        		if ('d' == c) {
					ProjectController.showDrawingParamsDialog();
				} else if ('i' == c) {
					if (ev.isShiftDown()) {
						InfoTools.showDetailedInfo();
					} else {
						InfoTools.showInfo();
					}
				} else if ('m' == c) {
					ProjectController.showAnalysisDialog();
				} else if ('o' == c) {
					ProjectController.openProject((File) null);
				} else if ('p' == c) {
					if (AppState.getMainProject() != null)
						if (AppState.getActiveView() != null)
							try {
								AppState.mainFrame.imageExporter.export();
							} catch (Exception e) {
								e.printStackTrace();
							}
				} else if ('q' == c) {
					new CameraQrDialog().setVisible(true);
				} else if ('r' == c) {
					if (AppState.getMainProject() != null) {
						ProjectController.reloadProject();
					}
				} else if ('s' == c) {
					if (AppState.getMainProject() != null) {
						if (ev.isControlDown() || ev.isShiftDown() || ev.isAltDown()) {
							LinkedList<SchematicReader> sheets = AppState.getMainProject()
									.getSheets(true);
							for (SchematicReader sheet : sheets)
								new NetlistWriter(sheet).write(null);
						} else
							new OptionsDialog().setVisible(true);
					}
				} else if ('t' == c) {
					SchematicPart.exportCsv();
				} else if ('v' == c) {
					ProjectController.showVideoDialog();
				} else if ('x' == c) {
					if (AppState.mainFrame != null) {
						if (AppState.mainFrame.basePanel != null && AppState.mainFrame.controlPanel != null) {
							if (AppState.mainFrame.basePanel.getPreferredSize().width > 20) {
								AppState.mainFrame.basePanel.populate(false, -1);
							} else if (AppState.mainFrame.controlPanel.getPreferredSize().width > 20) {
								AppState.mainFrame.controlPanel.setPanelVisible(false, -1);
							} else {
								AppState.mainFrame.controlPanel.setPanelVisible(true, -1);
								if (AppState.mainFrame.basePanel.component != null)
									AppState.mainFrame.basePanel.populate(true, -1);
							}
						}
					}
				} else if ('+' == c && ev.isControlDown() || 
						'*' == c && ev.isShiftDown() ) {
					if (AppState.getMainProject() != null)
						DrawingScale.zoom(true);
				} else if ('-' == c && ev.isControlDown() 
						|| '_' == c && ev.isShiftDown() ) {
					if (AppState.getMainProject() != null)
						DrawingScale.zoom(false);
				} else if ('\u0003' == c) {
					// Strg+C
					new ClipboardHelper().copyImage(InfoTools.getSnapshot(), 'n');
				} else {
					ev.getKeyCode();
					String text = "'" + c + "'";
					if (ev.isControlDown())
						text += " & ctrl";
					if (ev.isAltDown())
						text += " & alt";
					if (ev.isAltGraphDown())
						text += " & altGr";
					if (ev.isShiftDown())
						text += " & shift";
				}
			}
         }
        return(false); 
	}
	
}
