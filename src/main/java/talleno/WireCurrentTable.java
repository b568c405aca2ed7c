package talleno;

import java.nio.channels.NotYetConnectedException;
import java.util.LinkedList;

import javax.swing.JOptionPane;

import app.library.CircuitElement;
import app.library.AppState;
import app.library.MessageBox;

/**
 * Resolves the current of every wire from the currents of its neighbouring components and wires.
 */
public final class WireCurrentTable
{
	public WireCurrent[] wireCurrents;
	
	public WireCurrentTable (SpiceSimulation simData)
	{
		LinkedList<CircuitElement> wires = AppState.getMainProject().collectWires(true);
		int i = 0;
		// Sized for all wires; wires that never resolve leave null slots at the end.
		this.wireCurrents = new WireCurrent[wires.size()];
		
		LinkedList<CircuitElement> errorWires = new LinkedList<CircuitElement>();
		// try to draw every wire just once
		for (CircuitElement wire : wires)
		{
			WireCurrent wc = buildWireCurrent(simData, wire);
			if (wc == null) errorWires.add(wire);
			else { wireCurrents[i] = wc; i++;}
		}
		
		// For model mode 1 or lower, unresolved wires are neither retried nor reported.
		if (simData.modelMode <= 1) return;
		
		// try over and over again until all wires could be drawn or no further wire could
		// be connected
		
		LinkedList<CircuitElement> errorReducedWires = null;
		// Stops once all wires resolve or a pass resolves none, so the loop always ends.
		while (	errorWires.size() > 0
				&& (errorReducedWires == null || errorReducedWires.size() > 0))
		{
			errorReducedWires = new LinkedList<CircuitElement>();
			for (CircuitElement wire : errorWires)
			{
				WireCurrent wc = buildWireCurrent(simData, wire);
				if (wc != null) 
				{
					errorReducedWires.add(wire);
					wireCurrents[i] = wc;
					i++;
				}
			}
			// Removed after the pass, since removing while iterating errorWires would fail.
			for (CircuitElement wire : errorReducedWires) errorWires.remove(wire);
		}
		
		if (errorWires.size() > 0)
		{
			StringBuilder sb = new StringBuilder();
			for (CircuitElement wire : errorWires)
				sb.append("\n"
						+"    wire from "+wire.getNodes()[0].describe()
						+" to "+wire.getNodes()[1].describe());
			MessageBox.show("For the following wires, the currents can not be drawn:"+sb.toString(),
					new byte[] {
						12, 11, 17, 26, 13, 13, 10, 28, 95, 19, 19, 30, 95,
						8, 30, 13, 27, 95, 16, 11, 95, 17, 16, 22, 11, 30, 18, 13, 16, 25, 17,
						22, 95, 24, 17, 22, 12, 12, 22, 50},
					JOptionPane.WARNING_MESSAGE);
		}
	}
	
	// try to assemble a description of a wire's currents and return it, without throwing an exception.
	private WireCurrent buildWireCurrent(SpiceSimulation simData, CircuitElement wire)
	{
		// Tries the wire's first end, then its second; returns null if neither end has all
		// neighbours ready.
		WireCurrent wc = null;
		try {
			// search for connections that are not yet attached until they can be assembled
			wc = new WireCurrent(this, simData, wire, 0);
		} catch (NotYetConnectedException e) {
			try {
				wc = new WireCurrent(this, simData, wire, 1);
			} catch (NotYetConnectedException f) {
				// perform no action -> wc remains null
			}
		}
		return wc;
	}
}
