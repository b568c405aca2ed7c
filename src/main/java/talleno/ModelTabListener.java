/*
 * Handles clicks on a model tab's two buttons and highlights them on hover. totalText joins the
 * texts of all text areas and shows them in a read-only MessageWindow. set Model reads a model
 * name from the schematic section that matches the current schematic format and builds a
 * ComponentEntry from all the texts. If a loaded model has the same name, schematic, symbol
 * drawing and SPICE model, that one is reused; otherwise the new entry is added to
 * AppState.loadedModels. The model is then placed on the dialog's selected circuit, and the
 * owner's label for it is updated.
 */
package talleno;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.JLabel;

import app.library.AppState;
import app.library.Circuit;
import app.library.ComponentEntry;
import app.library.FileType;
import app.library.MessageBox;
import app.library.SchematicReader;

public final class ModelTabListener implements MouseListener
{
	private ModelTab	panel;

	
	
	protected ModelTabListener(ModelTab owner)
	//-----------------------------------------
	{ panel = owner;
	}
	
	/**
	 * The texts come back in text-area order, so entry i lines up with the FileType ordinal used
	 * to index it below.
	 */
	private String[] getTextAreaTexts()
	//----------------------------------
	{
		String[] descriptions = new String[panel.textAreas.length];
		
		for (int i = 0; i < descriptions.length; i++)
			descriptions[i] = panel.textAreas[i].getText();
		
		return descriptions;
	}
	 	 	   	   	
	public final void mouseClicked(MouseEvent e)
	//---------------------------------------------
	{
		if (e.getSource() == panel.totalTextButton)
		{
			String bigText = ModelTabLayout.joinLines(this.getTextAreaTexts());
			MessageWindow text = new MessageWindow(bigText, null, (byte)-1);
			text.setEditable(false);
			text.setVisible(true);
		} else
		
		if (e.getSource() == panel.setModelButton)
		{
			String model;
			
			Circuit mainCircuit = panel.owner.getSelectedModel();
			
			String[] texts = this.getTextAreaTexts();
			
			// this section tries to find the model name in the schematic text of the loaded file type
			int type; // by switch on filetype
			
			// The schematic format decides which text area is parsed: Qucs uses qucs_sch, and
			// EESchema 5 or 6 use eeschema_sch. Any other format returns without changing
			// anything.
			switch (SchematicReader.getType())
			{
				case QUCS:
					type = FileType.qucs_sch.ordinal();
					break;

				case EESCHEMA_5:
				case EESCHEMA_6:
					type = FileType.eeschema_sch.ordinal();
					break;
	
				default:
				  	return;
			}

			LinkedList modelList = ComponentEntry.parseModelNames(
					texts[type], null
			);
			
			// When no name is found at all, a message is shown and nothing is changed.
			if (modelList == null || modelList.size() == 0)
			{  MessageBox.show(new byte[]{});
			   return;
			}			
			
			// A null first name falls back to the name selected in the combo, and the user is
			// warned.
			if ((model = (String) modelList.getFirst()) == null)
			{  
			   // Use the name of the currently selected Model	

			   model = (String) panel.modelNames.get(panel.modelCombo.getSelectedIndex()); 

			   MessageBox.show( 
				"Model type of this text can not be found and is automatically set to:\n" + model,
				"wrong description",
				2
			   );
			  		  
			}
	
			ComponentEntry newModel;
			
			// If the entry cannot be built, a message is shown and the exception is thrown again,
			// which ends the click handling.
			try
			{ newModel = new ComponentEntry
			  (
				model, 									// name
				texts,									// descriptions
				false,								// isPermanent
				mainCircuit.getSheet(),		// sheet
				null
			  );	
			}
			catch (Exception ex)
			{
				MessageBox.show(new byte[]{}, new byte[]{}, 0);
				throw ex;
			}
				
			ComponentEntry modelInstance = null;
			
			// SEARCH for an existing model equal to `newModel`
			
			for (ComponentEntry existingModel : (ArrayList<ComponentEntry>) AppState.loadedModels)
			{
				// Only a match on all four fields counts, and the first match wins. Identical
				// models are therefore shared by circuits instead of being stored twice.
				if (   existingModel.name.contentEquals(newModel.name)
					&& existingModel.schematic.contentEquals(newModel.schematic)					
					&& existingModel.symbolDrawing.contentEquals(newModel.symbolDrawing)					
					&& existingModel.spiceModel.contentEquals(newModel.spiceModel)					
				)
				{
					System.out.println("equalModel found:" + existingModel.toString());
					modelInstance = existingModel;
					break;
				}
			}
			
			// NOT FOUND: register the new model
			if (modelInstance == null)
			{
				System.out.println("no equal Model");
				
				// The newly built entry is registered only when no equal model exists.
				modelInstance = newModel;
				AppState.loadedModels.add(modelInstance);
			}
			
			// After the circuit's component is set, distant connections are resolved again across
			// the whole main project.
			mainCircuit.setComponent(
				modelInstance, true
			);
			
			AppState.getMainProject().resolveDistantConnections();
	
			// The label updated is the one at the dialog's selectedIndex.
			JLabel label = panel.owner.labels[panel.owner.selectedIndex];			
	
			label.setText(model);
			label.setToolTipText(model);
			
			// Names longer than ten characters get the wide label size. For example,
			// "BC547B_TRANS" has 12 characters and gets wideSize, while "1N4148" gets tabSize.
			if (model.length() > 10)
					{ label.setPreferredSize(ModelTabLayout.wideSize); }
			else	{ label.setPreferredSize(ModelTabLayout.tabSize); }
			
			label.setForeground(new Color(80, 150, 60));
				
			label.revalidate();
			label.repaint();
		} else
		
		{
			// A click from any other component is treated as an error and throws.
			System.err.println("unknown source for ModelTab_actionListener");
			throw new IllegalArgumentException();
		}
	}

	public void mouseEntered(MouseEvent e)
	{ HoverHighlightListener.highlight((Component) e.getSource());
	}

	public void mouseExited(MouseEvent e)
	{ HoverHighlightListener.unhighlight((Component) e.getSource());
	}
	
	/**
	 * Pressed and released are required by MouseListener and do nothing here.
	 */
	public void mousePressed(MouseEvent e) {  }
	public void mouseReleased(MouseEvent e) {  }
}
