/*
 * Base panel for the model tabs: loadFile fills three parallel vectors (names, start indices, file
 * paths) through ComponentEntry.collectComponents, rebuildCombo shows the names in a combo box,
 * and showModel reads the selected model's file and fills twelve text areas, one per library
 * section. Subclasses choose the source through getLibraryPath; a non-null path makes the
 * constructor load that folder before the combo is built. The entry "please select a Model" marks
 * the no-model state, which makes the text areas read-only and hides the set button. Every combo
 * index is also used as an index into modelPaths and modelIndices, so the three vectors must stay
 * the same length and order.
 */
package talleno;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;

import app.library.AppPaths;
import app.library.ComponentEntry;
import app.library.MessageBox;
import app.library.TextUtil;

public abstract class ModelTab extends JPanel
{
	/**
	 * The layout is shared with subclasses, which add their own constraints to it and may remove
	 * components from it.
	 */
	protected final SpringLayout	layout = new SpringLayout();
	private	Dimension				textAreaSize;
	/**
	 * Height of one text-area row: tab height plus 4 plus 100. For example, with a tab height of
	 * 30 this is 134, and twelve rows take 1608 pixels.
	 */
	private	final int	panelHeight =
			4 + ModelTabLayout.tabSize.height
		+ 100
	;
	
	protected abstract String getLibraryPath();

	protected JComboBox		modelCombo;	// created by rebuildCombo()
	protected JTextArea[]  	textAreas;
	JButton 		setModelButton, totalTextButton;
	
	ModelChooserDialog owner;
	private	ModelTabListener   listener;

	Vector		modelNames	= new Vector();	// the Strings visible in the combobox
	private	Vector	modelIndices= new Vector();	// start indices of the models within their files, parallel to modelNames
	private	Vector	modelPaths 	= new Vector();// the paths to the library files corresponding to the Model{Names, Indices}
	
	
	/**
	 * For a directory, the files listed are those under getLibraryPath(), not under the given
	 * file, and the method returns after collecting them. For a regular file, only that file's
	 * models are appended. A path that is neither, or a directory on a tab with no library path,
	 * adds nothing.
	 */
	protected final void loadFile(File file)
	//----------------------------------------
	{	
		if(getLibraryPath() != null
		&& (file.isDirectory()))
		{  LinkedList files = AppPaths.listFiles(getLibraryPath(), null);
		   ComponentEntry.collectComponents(modelNames, modelIndices, modelPaths, files);
		   return;
		}
		
		if  (file.isFile())
		{  modelNames.remove("please select a Model"); // keeps the names in step with their indices and paths
		   LinkedList files = new LinkedList();
		   files.add(file.getAbsolutePath());
		   ComponentEntry.collectComponents(modelNames, modelIndices, modelPaths, files);
		}
	}
	
	/**
	 * With more than one entry the placeholder is dropped, an empty combo gets it back, and a
	 * combo with exactly one entry is left as it is. Index 0 is then shown, which is either the
	 * first model or the placeholder.
	 */
	protected final void resetModels()
	//--------------------------------
	{
		if (modelCombo.getItemCount() > 1)
		{
		   modelCombo.removeItem("please select a Model");
		} else
		   { if (modelCombo.getItemCount() <= 0)
		         modelCombo.addItem("please select a Model");
		   }

		showModel(0);
	}

	
	protected final void rebuildCombo()
	//---------------------------------
	{
		// The old combo is taken off the panel first, so only one combo is ever on it.
		if (modelCombo != null) remove (modelCombo);
		
		// Each new combo gets its own listener, so the listener has to be attached again after
		// every rebuild.
		modelCombo = new JComboBox(modelNames);
		modelCombo.setPreferredSize(new Dimension(200, 30));
		modelCombo.addActionListener(new ModelComboListener(this));
		add(modelCombo);
		layout.putConstraint("North", modelCombo, 2, "North", this);
		layout.putConstraint("West", modelCombo, 2, "West", this);
	}

	void showModel(int index)
	//-----------------------
	{
		// In the placeholder state the text areas keep whatever text they already hold; only
		// editing and the set button are switched off.
		if (modelCombo.getItemAt(index) == "please select a Model")
		{
			setTextAreasEditable(false);
			setModelButton.setVisible(false);
			return;
		}
		
		// figure out the correct filePath to read from
		String filePath = (String)modelPaths.get(index);
		int startIdx = ((Integer)modelIndices.get(index)).intValue();
		int endIdx;
		
		// fetching the file
		String[] file;
		// A missing file shows a message and then throws, so the text areas keep the previous
		// model's text.
		try
		{ 	file = ComponentEntry.cleanLines(TextUtil.readLineList(filePath)); }
		catch (FileNotFoundException e)
		{
			MessageBox.show
			(
				"did not find the file at the following path:\n" + filePath,
				"please add that file",
				0
			);
			throw new IllegalArgumentException();
		}
		
		// The end index limits each section lookup to this model's lines. This matters because one
		// file can hold several models one after another.
		endIdx = ComponentEntry.findEndIndex(file, startIdx);

		// turn selected file lines into the contents of this ModelChooser's textAreas (one per library section)
		for (int section = 0; section < 12; section++)
		{
			// Both ComponentEntry.sectionNames and textAreas must have at least twelve entries for
			// this loop.
			String result = ComponentEntry.extractField
			(
				null,
				ComponentEntry.sectionNames[section],
				file,
				startIdx,
				endIdx
			);
			
			textAreas[section].setText(result);
		}
		
		setTextAreasEditable(true);
		setModelButton.setVisible(true);
	}

	/**
	 * Editable areas get a white background. Read-only areas get a null background, so they take
	 * their colour from their parent.
	 */
	public final void setTextAreasEditable(boolean editable)
	//------------------------------------------------------
	{
		for (JTextArea area : textAreas)
		{
			area.setEditable(editable);
			
			if (editable)
					{ area.setBackground(Color.WHITE); }
			else	{ area.setBackground(null);			}
		}
	}

	
	
	/**
	 * The order matters: models are loaded before rebuildCombo so the combo starts with them, the
	 * buttons are placed to the right of the combo, and the text areas are placed relative to it.
	 * getLibraryPath is called here, during super(), before subclass fields are set.
	 */
	public ModelTab(ModelChooserDialog holder)
	//----------------------------------------
	{
		owner = holder;
		setLayout(layout);
		
		listener = new ModelTabListener(this);
		
		// load the models of the library folder, if this tab has one
		if (getLibraryPath() != null)
		{ loadFile(new File(getLibraryPath()));  }

		rebuildCombo();
		
		Dimension	buttonSize = new Dimension(ModelTabLayout.tabSize.width, 30);
		
		setModelButton = new JButton("set Model");
		setModelButton.setPreferredSize(buttonSize);
		setModelButton.addMouseListener(listener);
		add(setModelButton);
		
		totalTextButton    = new JButton("totalText");
		totalTextButton   .setPreferredSize(buttonSize);
		totalTextButton   .addMouseListener(listener);
		add(totalTextButton);
		
		layout.putConstraint("North", modelCombo, 2, "North", this);
		layout.putConstraint("West", modelCombo, 2, "West", this);
		
		layout.putConstraint(SpringLayout.SOUTH, setModelButton, 0, "South", modelCombo);
		layout.putConstraint(SpringLayout.WEST, setModelButton, 2, "East", modelCombo);

		layout.putConstraint(SpringLayout.SOUTH, totalTextButton, 0, "South", setModelButton);
		layout.putConstraint(SpringLayout.WEST, totalTextButton, 2, "East", setModelButton);
		
		// build the textAreas for viewing and editing contents
		textAreaSize = new Dimension(300, 100);  // the preferred size of each text area.
		
		textAreas = ModelTabLayout.createTextAreas(
				layout, this, textAreaSize, modelCombo
		);
		// Width is the dialog width minus its list width minus 10. Height is 6 plus the combo
		// height plus twelve rows plus 50.
		setPreferredSize(new Dimension(
				owner.getWidth() - owner.listWidth - 10, 6 + modelCombo.getHeight() + (12 * panelHeight) + 50
		));
		// The placeholder is appended after any loaded names and then selected, so the tab opens
		// in the no-model state.
		modelCombo.addItem("please select a Model");
		modelCombo.setSelectedItem("please select a Model");

	}
}
