package app.library;

import java.util.LinkedList;

/**
 * a connection point of a part (component pin, wire end, label point).
 */
public class Pin{
	private static int idCounter=0;

	public PlanPoint position;
	public SchematicPart owner;
	public String label;
	/** the pins this one touches */
	public LinkedList connected=new LinkedList();
	/** the name of the distant connection (a pin joined by name, not by wire), or null */
	public String distantName=null;
	public SchematicReader project;
	/** the number of the pin within its part, counted from 1 */
	public int number;
	/**
	 * Ids count from 1 over all pins made in the run, not per project.
	 */
	private final int id=++idCounter;

	public Pin(float x,float y,SchematicPart part,String label,SchematicReader project){
		this.position=new PlanPoint(x,y);
		this.owner=part;
		this.label=label;
		this.project=project;
		// The number is taken before the pin joins the part: with two nodes there, the new pin
		// gets 3.
		if(part!=null&&part.nodes!=null) number=part.nodes.length+1;
		else number=1;
	}

	public boolean isFixed(){
		return false;
	}

	public int getId(){
		return id;
	}

	public PlanPoint getPosition(){
		return position;
	}

	public String getLabel(){
		return label;
	}

	public boolean isDistant(){
		return distantName!=null;
	}

	/** the part name and the pin label, like "R1.2" */
	public String nodeName(){
		return (owner==null?"":owner.getName())+"."+label;
	}

	/** a text naming the pin for people */
	public String describe(){
		return nodeName()+" "+pointText();
	}

	public String pointText(){
		return position.toString();
	}

	/** on two-pin parts only the first pin shows its current */
	public boolean isCurrentShown(){
		// A part without pins counts as showing current on every pin.
		return owner==null||owner.getNodes()==null||owner.getNodes().length==0||owner.getNodes()[0]==this;
	}

	/** the current label goes beside the pin when the part stands vertically */
	public boolean isLabelBeside(){
		if(owner==null||owner.getNodes()==null||owner.getNodes().length!=2) return false;
		Pin[] p=owner.getNodes();
		// Pins further apart in y than in x mean a vertical part; equal spread counts as
		// horizontal.
		return Math.abs(p[0].position.x-p[1].position.x)<Math.abs(p[0].position.y-p[1].position.y);
	}

	/** checks the point against the current scale */
	public boolean applyFactors(){
		position.check();
		return true;
	}

	/** true when both pins are at the same point; then each is recorded as connected to the other */
	public static boolean touches(Pin a,Pin b){
		if(a==null||b==null||a==b) return false;
		// Pins of different projects never touch; a pin without project can touch any.
		if(a.project!=null&&b.project!=null&&a.project!=b.project) return false;
		// A tolerance of 0.01 file units per axis absorbs float rounding.
		if(Math.abs(a.position.x-b.position.x)>0.01f||Math.abs(a.position.y-b.position.y)>0.01f) return false;
		if(!a.connected.contains(b)) a.connected.add(b);
		if(!b.connected.contains(a)) b.connected.add(a);
		return true;
	}

	/** true when the pin touches one end of the wire */
	public static boolean touches(Pin a,CircuitElement w){
		// Both ends are tested before combining, so a pin at either end is recorded as connected.
		boolean t0=touches(a,w.getNodes()[0]);
		boolean t1=touches(a,w.getNodes()[1]);
		return t0||t1;
	}
}
