package talleno;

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
	
	private static int reportError(String name)
	{
		for (int q = 0; q < 4; q++)
		  if (QuantityNames.unitNames[q].contentEquals(name)) return q;
		
		String error = "quantity " + name + " not found";
		
		MessageBox.show(
			error, 
			"ERROR", 
		 	0
		);
		
		throw new IllegalArgumentException(error);
	}
	
	public SourceSweep(Pin sourceNode_, Pin otherNode_)
	{
		otherNode = (otherNode_ == null)
			? null
			: (otherNode_.owner.getKind() == 'w')
			? SchematicPart.firstNodeOf(((CircuitElement) otherNode_.owner).net)
			: null;
		
		/* assigning correct quantity based on kind of originating node */
		
			SchematicPart part = sourceNode_.owner;				

			if   (   part.isWire()		)
			{
				sourceNode  = SchematicPart.firstNodeOf(((CircuitElement) sourceNode_.owner).net);
				
				reportError("voltage");
				
				double v_max = 10.0;

				// try to get v_max from the active view, keep the default otherwise
				
				try
				{ v_max = AppState.getActiveView().getMaxVoltage();				
				}
				catch (NullPointerException e) {  }
				
				this.type = (byte)0;
				this.params = new double[2];
				{
					this.params[0]          	=
						-v_max
					;
					this.params[1]	=
						 v_max
					;
				}
				
				
				buildText();			
			} else
			  if(part.hasValue())
			  {
			  	sourceNode = sourceNode_;
			  	
				reportError("current");
				
				double i_max = 1.0;

				// try to get i_max from the active view, keep the default otherwise
				try
				{ i_max = AppState.getActiveView().getMaxCurrent();
				}
				catch (NullPointerException e) {  }
				
				this.type = (byte)0;
				this.params = new double[2];
				{
					this.params[0]          	=
						-i_max
					;
					this.params[1]	=
						 i_max
					;
				}
				
				buildText();

			  } else
			  {
				MessageBox.show(
						new byte[]{},
						new byte[]{}, 
						0
				);
				throw new IllegalArgumentException();
			  }
	}
}
