package talleno;

import java.nio.channels.NotYetConnectedException;

import app.library.CircuitElement;
import app.library.Pin;
import app.library.SchematicPart;

/**
 * A wire's current as a signed sum of the currents meeting at one of its ends.
 */
public final class WireCurrent
{
	public final CircuitElement wire;
	
	// array, one item for every connection
	private Pin[] connections;
	// array, one item for every connection: +1 or -1 as the sign of the connected current,
	// 0 if the connection is neither a wire nor a component
	private byte[] factors;

	private WireCurrentTable owner;
	
	WireCurrent (WireCurrentTable owner, SpiceSimulation simData, CircuitElement wire, int connectionIndex)
	{
		this.owner = owner;
		
		this.wire = wire;
		// Only the connections at the chosen end are used; the other end is ignored.
		connections = new Pin[wire.getNodes()[connectionIndex].connected.size()];
		this.factors = new byte[connections.length];

		for (int i=0; i<factors.length; i++)
		{ // grab every connection of the drawn wire and determine by which "amount"
		  // the current of the wire effects the connections.
			connections[i] = (Pin)wire.getNodes()[connectionIndex].connected.get(i);
			SchematicPart component = connections[i].owner;
		
			// the connection leads to another wire
			if (component.getKind() == 'w')
			{
				// the other wire must already have been drawn, otherwise this wire is
				// tried again later.
				CircuitElement infwire = ((CircuitElement)component);
				
				int infwireIndex = -1;
				// find drawn current that serves as influence to this wire
				for (int j=0; j<owner.wireCurrents.length; j++)
					if (owner.wireCurrents[j] != null && component == owner.wireCurrents[j].wire)
					{
						infwireIndex = j;
						break;
					}
				// A neighbour wire not yet resolved aborts construction so the table can retry
				// this wire later.
				if (infwireIndex < 0) throw new NotYetConnectedException();
				
				// determine at which of its connections the other wire touches this wire
				int infwireConnection = -10; // exception triggering original value
				for (Pin concNode : infwire.getNodes())
					if (concNode.connected.contains(wire.getNodes()[connectionIndex]))
						infwireConnection = infwire.indexOfPin(concNode);
						
				// Touching at the same end index means opposite direction, so the sign flips.
				if (infwireConnection == connectionIndex)
					factors[i] = -1;
				else if (infwireConnection == 1 - connectionIndex)
					factors[i] = 1;
				else throw new IllegalAccessError("infwire= " + infwire.getName()
						+ "infconn_idx =" + infwireConnection + " | wire=" + wire.getName()
						+ " wireconn_idx" + connectionIndex);
			}
			else if (component.getKind() == 'c' || component.getKind() == 'f')
			{
				//current serves as influence to a wire, not drawn so far
				if (simData.netlistBuilder.findCollector(connections[i]) == null)
					throw new NotYetConnectedException();
				
				// the full current of the component flows in at the first connection
				// and out at the second one.
				if (connectionIndex == 0) {
					factors[i] = 1;
				}
				else if (connectionIndex == 1)
					factors[i] = -1;
				else throw new IllegalAccessError("wire="+wire.getName()+" wireconn_idx"+connectionIndex);
			}
		}
	}

	/**
	 * Returns null when a neighbour's current is not available yet.
	 */
	final Double computeCurrent(SpiceSimulation simData, int valuesIndex)
	{
		Double totalCurrent = 0.0;
		for (int i=0; i<connections.length; i++)
		{
			SchematicPart component = connections[i].owner;
			// the result of these checks is not used
			if (!component.isNamed())
				component.isSubSheet();
			
			if (component.getKind() == 'w')
			{
				CircuitElement infwire = ((CircuitElement)component);
				WireCurrent infwireCurrent = null;
				for (WireCurrent candidate : owner.wireCurrents)
				if (candidate != null && candidate.wire == infwire) { infwireCurrent = candidate; break; }
				if (infwireCurrent == null)
					return null; // try again later, after one of the other wires got drawn
				// Recursive; two wires that depend on each other would not terminate.
				Double infwireCurrentValue = infwireCurrent.computeCurrent(simData, valuesIndex);
				if (infwireCurrentValue == null) return null;
				totalCurrent += factors[i] * infwireCurrentValue;
			}
			else if ((component.getKind() == 'c' || component.getKind() == 'f'))
			{
				//current manipulating influences must have been drawn already to show thisWire's current.
				CurrentCollector collector = simData.findCollector(connections[i]);
				if (collector == null)
					return null;     // try again later, after one of the other wires got drawn
				Double collectorCurrent = collector.evaluate(valuesIndex);
				totalCurrent += factors[i] * collectorCurrent;
			}
		}
		return totalCurrent;
	}
}
