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
	
	private WireCurrent (WireCurrentTable owner, SpiceSimulation simData, CircuitElement wire, int connection_idx)
	{
		this.owner = owner;
		
		this.wire = wire;
		// Only the connections at the chosen end are used; the other end is ignored.
		connections = new Pin[wire.getNodes()[connection_idx].connected.size()];
		this.factors = new byte[connections.length];

		for (int i=0; i<factors.length; i++)
		{ // grab every connection of the drawn wire and determine by which "amount"
		  // the current of the wire effects the connections.
			connections[i] = (Pin)wire.getNodes()[connection_idx].connected.get(i);
			SchematicPart component = connections[i].owner;
		
			// the connection leads to another wire
			if (component.getKind() == 'w')
			{
				// the other wire must already have been drawn, otherwise this wire is
				// tried again later.
				CircuitElement infwire = ((CircuitElement)component);
				
				int infwire_i = -1;
				// find drawn current that serves as influence to this wire
				for (int j=0; j<owner.wireCurrents.length; j++)
					if (owner.wireCurrents[j] != null && component == owner.wireCurrents[j].wire)
					{
						infwire_i = j;
						break;
					}
				// A neighbour wire not yet resolved aborts construction so the table can retry
				// this wire later.
				if (infwire_i < 0) throw new NotYetConnectedException();
				
				CircuitElement currentCollectionWire = infwire;
				// determine at which of its connections the other wire touches this wire
				int infconn_idx = -10; // exception triggering original value
				for (Pin concNode : currentCollectionWire.getNodes())
					if (concNode.connected.contains(wire.getNodes()[connection_idx]))
						infconn_idx = currentCollectionWire.indexOfPin(concNode);
						
				// Touching at the same end index means opposite direction, so the sign flips.
				if (infconn_idx == connection_idx)
					factors[i] = -1;
				else if (infconn_idx == 1 - connection_idx)
					factors[i] = 1;
				else throw new IllegalAccessError("infwire= " + infwire.getName()
						+ "infconn_idx =" + infconn_idx + " | wire=" + wire.getName()
						+ " wireconn_idx" + connection_idx);
			}
			else if (component.getKind() == 'c' || component.getKind() == 'f')
			{
				//current serves as influence to a wire, not drawn so far
				if (simData.netlistBuilder.findCollector(connections[i]) == null)
					throw new NotYetConnectedException();
				
				// the full current of the component flows in at the first connection
				// and out at the second one.
				if (connection_idx == 0) {
					factors[i] = 1;
				}
				else if (connection_idx == 1)
					factors[i] = -1;
				else throw new IllegalAccessError("wire="+wire.getName()+" wireconn_idx"+connection_idx);
			}
		}
	}

	/**
	 * Returns null when a neighbour's current is not available yet.
	 */
	final Double computeCurrent(SpiceSimulation simData, int valuesIndex)
	{
		Double totalCurrent = (double) 0;
		for (int i=0; i<connections.length; i++)
		{
			SchematicPart component = connections[i].owner;
			// the result of these checks is not used
			if (!component.isNamed())
				component.isSource();
			
			if (component.getKind() == 'w')
			{
				CircuitElement infwire = ((CircuitElement)component);
				WireCurrent infwireCurrent = null;
				for (WireCurrent test : owner.wireCurrents)
				if (test != null && test.wire == infwire) { infwireCurrent = test; break; }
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
				CurrentCollector cc = simData.findComponent(connections[i]);
				if (cc == null)
					return null;     // try again later, after one of the other wires got drawn
				Double ccCurrentValue = cc.evaluate(valuesIndex);
				totalCurrent += factors[i] * ccCurrentValue;
			}
		}
		return totalCurrent;
	}

	/**
	 * The byte argument is ignored; it exposes the private constructor inside the package.
	 */
	WireCurrent (WireCurrentTable owner, SpiceSimulation simData, CircuitElement wire, int connection_idx, byte b)
	{
		this(owner, simData, wire, connection_idx);
	}
}
