/*
 * A tab for defining a new component by hand. Its library path is null, so no models are loaded.
 * It removes the combo, makes the text areas editable, shows the set Model button and fills seven
 * sections with editable templates whose bracketed fields the user replaces. Pressing set Model
 * then goes through ModelTabListener exactly as on the other tabs.
 */
package talleno;

import javax.swing.SpringLayout;

import app.library.FileType;

public final class NewComponentTab extends ModelTab
{
	protected final String getLibraryPath()
	//--------------------------------
	{
		return null;
	}
	
	public NewComponentTab(ModelChooserDialog owner)
	//----------------------------------------------
	{
		super(owner);
		
		setTextAreasEditable(true);		
		
		setModelButton.setVisible(true);

		// The set button's west edge was tied to the combo's east edge, so once the combo leaves
		// the layout the button is re-anchored to the panel's west edge.
		layout.removeLayoutComponent(modelCombo);
		layout.putConstraint(SpringLayout.WEST, setModelButton, 0, SpringLayout.WEST, this);

		remove(this.modelCombo);
		// Revalidate and repaint make the layout place the components again now that the combo is
		// gone.
		this.revalidate();
		this.repaint();
		
		// TODO: isolate the magic string constants below to properties file

		textAreas[FileType.Description.ordinal()] .setText
		(
			"a description for this new component ..."
		);
		      
		// Text areas are picked by FileType ordinal, so textAreas needs an entry for every ordinal
		// used here.
		textAreas[FileType.qucs_sch.ordinal()] 		.setText
		(
		   "NEW_COMP [name] [active] [xpos] [ypos] [xtext] [ytext] [mirrorx] [rotate] [...]"
		);
		textAreas[FileType.eeschema_sch.ordinal()] 	.setText
		(
		   "L SOME_LIBRARY:NEW_COMP\nF0 \"[name]\"\nF1 \"[value]\"\nF2 \"[footprint]\"\nF3 \"[datasheet]\"\nF4 \"[...]"
		);
		textAreas[FileType.qucs_symbol.ordinal()] 			.setText
		(
		   "<.PortSym -30 0 [portA] 0>\n<.PortSym 30 0 [portB] 0>\n<Line -30 0 60 0 #FF0000 2 1>\n<Text -20 5 10 #00FF00 0 \"NEW_COMP\">\n"
		);
		textAreas[FileType.eeschema_symbol.ordinal()] 		.setText
		(
		   "DRAW\n"
		  +"    X portA 1 -300 0 100 R 50 50 1 1 P\n"
		  +"    X portB 1 300 0 100 L 50 50 1 1 P\n"
		  +"ENDDRAW"
		);
		
		textAreas[FileType.Spice.ordinal()] 		    .setText
		(
		   ".model MDL_NEW_COMP D // some incomplete model definition\n"
		  +"R_NEW_COMP_[name] [portA] [portB] 0 // a useless resistor between portA and portB"
		);
		textAreas[FileType.Default_Symbol.ordinal()]  .setText
		(
"IF [filetype] EQUAL_TO qucs THEN\n" +
"    <.PortSym -30 0 [portA] 0>\n" +
"    <.PortSym 30 0 [portB] 0>\n" +
"    <Line -30 0 60 0 #FF0000 2 1>\n" +
"    <Text -20 5 10 #00FF00 0 \"NEW_COMP\">\n" +
"END\n" +
"IF [filetype] EQUAL_TO eeschema THEN\n" +
"  DRAW\n" +
"    X portA 1 -300 0 100 R 50 50 1 1 P\n" +
"    X portB 1 300 0 100 L 50 50 1 1 P\n" +
"  ENDDRAW\n" +
"ENDIF"
);
	}
}
