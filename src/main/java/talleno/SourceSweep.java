/*
 * Sets up a sweep curve for the source at a pin. If the pin's part is a wire, the source node is
 * the first node of the wire's net and the sweep runs over plus and minus the active view's
 * maximum voltage, or 10 if it cannot be read. If the part has a value, the pin itself is the
 * source and the range is plus and minus the maximum current, or 1. Any other part shows an error
 * and throws IllegalArgumentException.
 */
package talleno;

import javax.swing.JOptionPane;

import app.library.AppState;
import app.library.CircuitElement;
import app.library.ColorModelPreference;
import app.library.MessageBox;
import app.library.Pin;
import app.library.QuantityNames;
import app.library.SchematicPart;
import app.library.Settings;

public final class SourceSweep extends CurveFunction
{

	public final int
		defaultValue()
		{  return -2147483647;
		}
	
	public Pin  sourceNode, otherNode;
	
	public byte fillStyle = Settings.get(ColorModelPreference.CURVE_FILL_DEFAULT);
	
	/**
	 * Only the first four unit names are searched. A name not among them shows an error and
	 * throws.
	 */
	private static int quantityIndex(String name)
	{
		for (int q = 0; q < 4; q++)
		  if (QuantityNames.unitNames[q].contentEquals(name)) return q;
		
		String error = "quantity " + name + " not found";
		
		MessageBox.show(
			error, 
			"ERROR", 
		 	JOptionPane.ERROR_MESSAGE
		);
		
		throw new IllegalArgumentException(error);
	}
	
	public SourceSweep(Pin sourcePin, Pin otherPin)
	{
		// otherNode is set only when the other pin's owner has kind 'w', and it is then the first
		// node of that owner's net; otherwise it is null.
		otherNode = (otherPin == null)
			? null
			: (otherPin.owner.getKind() == 'w')
			? SchematicPart.firstNodeOf(((CircuitElement) otherPin.owner).net)
			: null;
		
		/* assigning correct quantity based on kind of originating node */
		
			SchematicPart part = sourcePin.owner;				

			if   (   part.isWire()		)
			{
				sourceNode  = SchematicPart.firstNodeOf(((CircuitElement) sourcePin.owner).net);
				
				// The returned index is not kept, so this call only checks that "voltage" is a
				// known quantity, and throws if it is not.
				quantityIndex("voltage");
				
				double maxVoltage = 10.0;

				// try to get maxVoltage from the active view, keep the default otherwise
				
				try
				{ maxVoltage = AppState.getActiveView().getMaxVoltage();				
				}
				catch (NullPointerException e) {  }
				
				// The range is symmetric about zero. For example, a maximum of 5 gives params
				// {-5.0, 5.0}.
				this.type = 0;
				this.params = new double[2];
				{
					this.params[0]          	=
						-maxVoltage
					;
					this.params[1]	=
						 maxVoltage
					;
				}
				
				
				buildText();			
			} else
			  if(part.hasValue())
			  {
			  	sourceNode = sourcePin;
			  	
				quantityIndex("current");
				
				double maxCurrent = 1.0;

				// try to get maxCurrent from the active view, keep the default otherwise
				try
				{ maxCurrent = AppState.getActiveView().getMaxCurrent();
				}
				catch (NullPointerException e) {  }
				
				this.type = 0;
				this.params = new double[2];
				{
					this.params[0]          	=
						-maxCurrent
					;
					this.params[1]	=
						 maxCurrent
					;
				}
				
				buildText();

			  } else
			  {
				// Parts that are neither wires nor valued cannot be swept, so construction fails
				// with an exception.
				MessageBox.show(
						new byte[]{},
						new byte[]{}, 
						JOptionPane.ERROR_MESSAGE
				);
				throw new IllegalArgumentException();
			  }
	}
}
