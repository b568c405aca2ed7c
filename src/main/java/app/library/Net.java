package app.library;

import java.awt.Color;
import java.util.LinkedList;

import circuit.render.ColorScheme;
import talleno.CurveFunction;

/**
 * a net: the wires that are connected to each other, its name, colour and voltage curve.
 * A new net adds itself to the net list of SchematicReader.
 */
public class Net{
	public String name=null;
	public LinkedList<CircuitElement> wires=new LinkedList<>();
	/** the curve that turns the voltage into a drawing size, or null */
	public CurveFunction curve=null;
	public Color color=ColorScheme.nodeColor();

	public Net(){
		// Registration happens in the constructor, so every Net created shows up in the reader's
		// list.
		SchematicReader.addNet(this);
	}

	/** adds the wire to this net and sets the wire's net */
	public void addWire(CircuitElement w){
		if(!wires.contains(w)) wires.add(w);
		// The wire's net is set even when the wire was already listed; the wire is not taken off
		// the list of a net it belonged to before.
		w.net=this;
	}

	/** true when the name was given by a label, a flag or a wire, not counted as node_n */
	public boolean isNamed(){
		// Automatic names are node_ followed by digits; any other non-null name counts as named.
		return name!=null&&!name.matches("node_[0-9]+");
	}

	/** true when no wire of the net is drawn */
	public boolean isHidden(){
		for(CircuitElement w:wires) if(w.active) return false;
		return true;
	}

	/** the longest drawn wire, which carries the voltage label */
	public CircuitElement getLabelWire(){
		CircuitElement ret=null;
		for(CircuitElement w:wires){
			// On equal lengths the first wire stays; null when no wire is drawn.
			if(w.active&&(ret==null||w.getLength()>ret.getLength())) ret=w;
		}
		return ret;
	}

	/** sets the colour and draws the sheet again, so the change shows at once */
	public void setColor(Color c){
		color=c;
		ProjectController.renderBackground(ColorScheme.frameColor());
	}
}
