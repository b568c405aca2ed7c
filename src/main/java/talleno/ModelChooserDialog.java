package talleno;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import app.library.Circuit;
import app.library.Settings;

/**
 * Modaler Dialog zur Wahl der Modelle einer Liste von Bauteilen. Links steht
 * die Bauteilliste, in der Mitte die Reiter mit Bauteil-Info und
 * Modellauswahl, unten die Schaltflächen.
 */
public final class ModelChooserDialog extends JDialog {

	
	
	/**
	 * Index des gewählten Bauteils; -1, solange keines gewählt ist.
	 */
	int selectedIndex = -1;
	
	
	
	/**
	 * Größe des Dialogs.
	 */
	private static Dimension DIALOG_SIZE = new Dimension(800, 600);
	
	

	/**
	 * Die Reiter des Dialogs.
	 */
	private final JTabbedPane tabs;
	
	

	/**
	 * Die Einträge der Bauteilliste; der gewählte wird hervorgehoben.
	 */
	LinkedList panels = new LinkedList();
	
	
	
	/**
	 * Die Bauteile, deren Modelle gewählt werden.
	 */
	private LinkedList models;
	
	
	
	/**
	 * Der Reiter "Component Info".
	 */
	private ComponentInfoPanel infoPanel;
	
	
	
	private final WindowCloser windowCloser;
	
	
	
	/**
	 * Je eine Schaltfläche pro Bauteil.
	 * */
	final JButton[] componentButtons;
	
	
	final ActionHandler	actionHandler;
	

	
	
	/**
	 * Breite der Bauteilliste.
	 */
	final int listWidth;
	
	
	

	
	/**
	 * Baut den Dialog für die übergebenen Bauteile auf und wählt das erste.
	 * 
	 * @param models die Bauteile
	 */
	public ModelChooserDialog(LinkedList models) {
		super();
		this.models = models;
		BorderLayout layout = new BorderLayout();
		
		actionHandler = new ActionHandler(this);
		windowCloser = new WindowCloser(this);
		
		// An undecorated dialog combined with the FRAME decoration style makes the look and feel
		// draw the window frame.
		this.setUndecorated(true);
		this.getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
		this.addWindowListener(windowCloser);
		// Closing is routed through the WindowCloser, so confirmClose decides whether the dialog
		// goes away.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.setTitle("Model-chooser");
		this.setModal(true);
		DialogIcons.setIcon(this);
		this.getContentPane().setLayout(layout);
		this.setPreferredSize(DIALOG_SIZE);
		this.setSize(DIALOG_SIZE);
		
		// Both arrays are sized before ChooserList is built, because it receives this dialog while
		// it is being constructed.
		componentButtons = new JButton[models.size()];
		labels = new JLabel[models.size()];
		
		chooserList = new ChooserList(this, models);	

		// Platz für zwei Zellen nebeneinander
		listWidth = 4 + 2*ModelTabLayout.defaultCellSize.width + 10;
		// The list is one row taller than the model count, with 2 px per row. For example, 5
		// models at cell height 30 give 192.
		chooserList.setPreferredSize(new Dimension(listWidth, (1 + models.size()) * (ModelTabLayout.defaultCellSize.height + 2)));
		JScrollPane scrollChooserList = new JScrollPane(chooserList, 
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		this.getContentPane().add(scrollChooserList, BorderLayout.WEST);
		
		ButtonPanel buttons = new ButtonPanel(this);
		this.getContentPane().add(buttons, BorderLayout.SOUTH);
		
		this.tabs = new JTabbedPane();
		
		ModelLibraryTab libraryTab = new ModelLibraryTab(this);
		NewComponentTab newTab = new NewComponentTab(this);
		SelectFileTab fileTab = new SelectFileTab(this);
		// infoPanel must exist before selectComponent(0), which calls updateInfo. An empty model list
		// makes selectComponent(0) throw.
		infoPanel = new ComponentInfoPanel(this);
		selectComponent(0);
		JScrollPane libraryScroll = new JScrollPane(libraryTab,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		JScrollPane newScroll = new JScrollPane(newTab,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		JScrollPane fileScroll = new JScrollPane(fileTab,
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		this.tabs.addTab("Component Info", infoPanel);
		this.tabs.addTab("default Model", libraryScroll);
		this.tabs.addTab("new Model"    , newScroll );
		this.tabs.addTab("other Model"  , fileScroll);
		this.getContentPane().add(tabs, BorderLayout.CENTER);
	}
	
	
	private final ChooserList chooserList;
	
	
	/**
	 * Wählt das Bauteil mit dem angegebenen Index, aktualisiert die Info
	 * und hebt seinen Listeneintrag hervor.
	 */
	final void selectComponent(int index) {
		this.selectedIndex = index;
		this.infoPanel.updateInfo();
	   
		    // Every entry must be a JComponent. With no entries, getSelectedPanel is never called.
		    for (Object o : panels)
	    	{
	    		JComponent j = 
	    				(JComponent)o;
	    		if (j == this.getSelectedPanel())
	    		{
	    			j.setBackground(Settings.selectedColor);
	    		}
	    		else 
	    			HoverHighlightListener.unhighlight(j); 
	    	}
	}
	
	
	public final Circuit getSelectedModel()
	{
		// Every entry in models must be a Circuit, and selectedIndex must be a valid index.
		return (Circuit)models.get(selectedIndex);
	}
	
	
	

	/**
	 * Je ein Label pro Bauteil.
	 */
	final JLabel[] labels;


	/**
	 * @return der Listeneintrag des gewählten Bauteils
	 */
	public final JComponent getSelectedPanel() {
		return (JComponent)this.panels.get(this.selectedIndex);
	}
	
	
	/**
	 * Prüft, ob alle Bauteile ein Modell haben.
	 * 
	 * @return boolean
	 */
	final boolean allComponentsSet() {
		for (Object circuit: this.models)
		{
			Circuit test = (Circuit)circuit;
			if (test.libraryEntry == null) {
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * Schließt den Dialog. Fehlen noch Modelle, wird vorher nachgefragt und
	 * bei Ablehnung nicht geschlossen.
	 */
	final void confirmClose() {
		boolean allSet = allComponentsSet();
		boolean confirmed = false;
		if (!allSet) {
			// A fresh JFrame serves as the owner of the question dialog.
			JFrame frame = new JFrame();
			DialogIcons.setIcon(frame);
			DialogIcons.centerOnMain(frame);
			if (JOptionPane.showOptionDialog(frame,
					"Not all components have their models set yet. Do you really want to close?",
					"Do you really want to close this window?",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
					null, null, null) == JOptionPane.YES_OPTION) {
				confirmed = true;
			}
			frame.dispose();
		}
		if (!allSet && !confirmed) {
			// Returning here leaves the dialog open.
			this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			return;
		}
		this.dispose();
	}

}
