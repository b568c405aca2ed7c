package app.library;

import java.util.StringTokenizer;

/**
 * a wire between two points; invisible wires join labels and flags.
 */
public class CircuitElement extends SchematicPart{
	/** the net of the wire */
	public Net net=null;
	/** true for a wire that is drawn and can be selected, false for the invisible links */
	public boolean active=true;

	/** parses a wire from the file: its first four numbers are x1 y1 x2 y2; a Qucs wire may carry a label */
	public CircuitElement(String text,SchematicReader start,SchematicReader end){
		// Only the first four tokens are read as numbers; fewer than four throws
		// NoSuchElementException.
		StringTokenizer t=new StringTokenizer(text.trim()," \t");
		float[] v=new float[4];
		for(int i=0;i<4;++i){
			v[i]=parseFloatField(t.nextToken(),text);
		}
		if(SchematicReader.getType()==FileFormat.QUCS&&text.contains("\"")){
			String label=text.substring(text.indexOf('"')+1);
			// The label lies between the first two quotes; with no closing quote it is empty and
			// ignored.
			label=label.substring(0,Math.max(0,label.indexOf('"')));
			if(!label.trim().isEmpty()) name=label.trim();
		}
		// Pins are labelled "1" and "2"; the two ends may lie on different sheets.
		addNode(new Pin(v[0],v[1],this,"1",start));
		addNode(new Pin(v[2],v[3],this,"2",end));
	}

	/** an invisible link between two points of (maybe) different sheets */
	public CircuitElement(float x1,float y1,SchematicReader sheet1,float x2,float y2,SchematicReader sheet2,String name){
		this.name=name;
		active=false;
		addNode(new Pin(x1,y1,this,"1",sheet1));
		addNode(new Pin(x2,y2,this,"2",sheet2));
	}

	/** the invisible stub of a flag that touches a part directly */
	public CircuitElement(float x,float y,SchematicReader sheet){
		// Both ends at the same point, without a name.
		this(x,y,sheet,x,y,sheet,null);
	}

	@Override
	public char getKind(){
		return 'w';
	}

	@Override
	public Pin[] getNodes(){
		return nodes;
	}

	public Pin[] getPins(){
		return getNodes();
	}

	/** the length on the screen in pixels */
	public int getLength(){
		// A stub, with both ends on one point, gives 0.
		double dx=nodes[0].position.getX()-nodes[1].position.getX();
		double dy=nodes[0].position.getY()-nodes[1].position.getY();
		return (int)Math.round(Math.sqrt(dx*dx+dy*dy));
	}

	/** 0 or 1 for the wire's own pins, -1 else */
	public int indexOfPin(Pin p){
		// Pins are compared by reference.
		for(int i=0;i<nodes.length;++i) if(nodes[i]==p) return i;
		return -1;
	}
}
