package app.library;

import java.util.LinkedList;

/**
 * a label: local ('l'), global ('g') or hierarchical ('h'); labels of the same name are joined.
 */
public class NetLabel extends SchematicComponent{
	private char kind='l';

	/** parses a KiCad 5 "Text GLabel|HLabel|Label x y ..." statement with the name on the next line, or a KiCad 6 (label ...) */
	public NetLabel(String text,SchematicReader reader){
		super(reader);
		String t=text.trim();
		if(t.startsWith("(")){
			LinkedList<Object> e=EeschemaLoader.parse(t);
			String head=EeschemaLoader.atom(e,0);
			// A head starting with "global" or "hier" decides the kind; every other head is local.
			kind=head.startsWith("global")?'g':head.startsWith("hier")?'h':'l';
			name=EeschemaLoader.atom(e,1);
			float[] at=EeschemaLoader.at(e);
			position=new PlanPoint(at[0],at[1]);
		}else{
			String[] lines=t.split("\n");
			String[] w=lines[0].trim().split("\\s+");
			// w[0] is "Text", w[1] the label type, and w[2] and w[3] the x and y values.
			kind=w[1].contentEquals("GLabel")?'g':w[1].contentEquals("HLabel")?'h':'l';
			position=new PlanPoint(parseFloatField(w[2],text),parseFloatField(w[3],text));
			// Without a second line the name is empty.
			name=lines.length>1?lines[1].trim():"";
		}
		modelName="label";
		// The label has one pin at its own position, carrying its name, through which it joins
		// nets.
		addNode(new Pin(position.x,position.y,this,name,reader));
	}

	@Override
	public char getKind(){
		return kind;
	}

	@Override
	public boolean isNamed(){
		return true;
	}

	@Override
	public Pin[] getNodes(){
		return nodes;
	}

	/** true for a label of the same name: global labels anywhere, local ones in the same sheet */
	public boolean pointsAt(NetLabel other){
		if(other==this||other.getName()==null||!other.getName().contentEquals(getName())) return false;
		// A global label matches only global labels, on any sheet.
		if(kind=='g') return other.kind=='g';
		// Local and hierarchical labels match only the same kind on the same sheet.
		return kind==other.kind&&other.sheet==sheet;
	}

	/** true for a hierarchical label whose name is the sheet pin's */
	public boolean matchesPin(Pin p){
		// False for every label that is not hierarchical, and for a pin without a label.
		return kind=='h'&&p.label!=null&&p.label.contentEquals(getName());
	}
}
