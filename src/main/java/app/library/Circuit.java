package app.library;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;

/**
 * a component or a flag of a sheet, with its library entry and its netlist text.
 * The library's Spice text is a template: [name] is the part name, [node&lt;pin&gt;] the net at that pin,
 * [&lt;value name&gt;] a value; its dot lines are the part's model text. A Spice text "FLAG net" makes the part a
 * flag that names the net it touches.
 */
public class Circuit extends SchematicComponent{
	public ComponentEntry libraryEntry=null;
	public String elementName=null;
	/** the model lines (.model, .subckt ...) of the part, or null */
	public String model=null;
	/** the netlist line of the part */
	public String spiceLine=null;
	/** the Spice template of the library */
	public String spiceModel=null;
	/** a netlist text that replaces the library's, or null */
	public String spiceIndividual=null;
	/** the SPICE name, the first word of the netlist line */
	public String title=null;
	/** the analysis definition like ".tran(...)", or null */
	public String analysisDefinition=null;

	/**
	 * Matches key="value"; a value cannot hold a double quote.
	 */
	private static final Pattern ATTRIBUTE=Pattern.compile("(\\w+)=\"([^\"]*)\"");

	/** parses one part in the format of the file that is read */
	public Circuit(String text,SchematicReader reader){
		super(reader);
		// The format comes from the reader's static type, so it must be set for this file before
		// its parts are made.
		switch(SchematicReader.getType()){
			case QUCS: parseQucs(text); break;
			case EESCHEMA_5: parseEeschema5(text); break;
			case EESCHEMA_6: parseEeschema6(text); break;
			case EAGLE: parseEagle(text); break;
			default: throw new IllegalArgumentException("unknown file type for "+text);
		}
		elementName=name;
	}

	/** R R1 1 x y tx ty mirror rotate "value" shown ... */
	private void parseQucs(String text){
		ArrayList<String> w=new ArrayList<>();
		// Tokens are quoted strings (quotes removed) or runs of non-blanks; the quoted list keeps
		// which were quoted, so values are told apart from numbers.
		Matcher m=Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(text.trim());
		ArrayList<Boolean> quoted=new ArrayList<>();
		while(m.find()){
			w.add(m.group(1)!=null?m.group(1):m.group(2));
			quoted.add(m.group(1)!=null);
		}
		modelName=w.get(0);
		// A name of "*" means the model name serves as name.
		name=w.get(1).contentEquals("*")?modelName:w.get(1);
		// Token 3 and 4 are the position, 5 and 6 the text position, 7 the mirror flag, 8 the
		// rotation.
		position=new PlanPoint(parseFloatField(w.get(3),text),parseFloatField(w.get(4),text));
		textPosition=new PlanPoint(parseFloatField(w.get(5),text),parseFloatField(w.get(6),text));
		boolean mirror=parseIntField(w.get(7),text)==1;
		setOrientation(parseIntField(w.get(8),text),false,false,mirror);
		mirrored=mirror;
		LinkedList<String> v=new LinkedList<>();
		LinkedList<Boolean> s=new LinkedList<>();
		// Only quoted tokens from index 9 on are values; the token after each is its shown flag.
		// E.g. "1k" 1 "x" 0 gives 1k shown and x hidden.
		for(int i=9;i<w.size();++i){
			if(quoted.get(i)){
				v.add(w.get(i));
				s.add(i+1<w.size()&&w.get(i+1).contentEquals("1"));
			}
		}
		// Null names make them value1, value2 and so on.
		setValues(v,s,null);
	}

	/** a $Comp block: L model name, U unit convert id, P x y, F fields, the orientation matrix */
	private void parseEeschema5(String text){
		LinkedList<String> v=new LinkedList<>();
		LinkedList<Boolean> s=new LinkedList<>();
		LinkedList<String> n=new LinkedList<>();
		String[] std={"Reference","Value","Footprint","Datasheet"};
		for(String line:text.split("\n")){
			// A blank line gives w[0] as "" and matches no branch.
			String[] w=line.trim().split("\\s+");
			if(w[0].contentEquals("L")&&w.length>=3){
				modelName=w[1];
				name=w[2];
			}else if(w[0].contentEquals("U")&&w.length>=3){
				eeschemaUn=w[1];
				eeschemaUmm=w[2];
			}else if(w[0].contentEquals("P")&&w.length>=3){
				position=new PlanPoint(parseFloatField(w[1],text),parseFloatField(w[2],text));
			}else if(w[0].contentEquals("F")&&line.contains("\"")){
				int no=parseIntField(w[1],text);
				// The value lies between the first two quotes; the words after it are orientation,
				// x, y, size and flags.
				String val=line.substring(line.indexOf('"')+1);
				String rest=val.substring(val.indexOf('"')+1).trim();
				val=val.substring(0,val.indexOf('"'));
				String[] r=rest.split("\\s+");
				v.add(val);
				// Field 0 is never shown; another field is shown when its fifth word ends in 0,
				// e.g. F 1 "10k" H 1000 2000 50 0000 shows 10k.
				s.add(no!=0&&r.length>4&&r[4].endsWith("0"));
				// Fields 0 to 3 take the standard names, higher ones the quoted name at the line
				// end, else "F" and their number.
				n.add(no<4?std[no]:(rest.contains("\"")?rest.substring(rest.indexOf('"')+1,rest.lastIndexOf('"')):"F"+no));
				// Relative to the part's P position, so the P line must come before F 1 to be
				// used.
				if(no==1&&r.length>2) textPosition=new PlanPoint(parseFloatField(r[1],text)-position.x,parseFloatField(r[2],text)-position.y);
			}else if(w.length==4&&w[0].matches("-?[01]")&&w[3].matches("-?[01]")){
				matrix=new float[]{Float.parseFloat(w[0]),Float.parseFloat(w[1]),Float.parseFloat(w[2]),Float.parseFloat(w[3])};
				mirrored=matrix[0]*matrix[3]-matrix[1]*matrix[2]>0;
			}
		}
		// Names, values and flags are added together per F line, so the three lists match.
		setValues(v,s,n);
	}

	/** a top level (symbol (lib_id ..)(at x y r)(mirror ..)(unit n)(property "name" "value" (at ..) (effects .. hide))) in mm */
	private void parseEeschema6(String text){
		LinkedList<Object> e=EeschemaLoader.parse(text);
		modelName=EeschemaLoader.value(e,"lib_id",1);
		float[] at=EeschemaLoader.at(e);
		position=new PlanPoint(at[0],at[1]);
		String mir=EeschemaLoader.value(e,"mirror",1);
		// Degrees rounded to quarter turns, e.g. 270 gives 3.
		setOrientation(Math.round(at[2]/90),"x".equals(mir),"y".equals(mir),true);
		eeschemaUn=EeschemaLoader.value(e,"unit",1);
		eeschemaUmm=EeschemaLoader.value(e,"convert",1);
		LinkedList<String> v=new LinkedList<>();
		LinkedList<Boolean> s=new LinkedList<>();
		LinkedList<String> n=new LinkedList<>();
		for(LinkedList<Object> p:EeschemaLoader.children(e,"property")){
			n.add(EeschemaLoader.atom(p,1));
			v.add(EeschemaLoader.atom(p,2));
			// The reference is never shown as a value; other properties are shown unless their
			// text holds " hide".
			s.add(!"Reference".equals(EeschemaLoader.atom(p,1))&&!EeschemaLoader.toText(p).contains(" hide"));
			if("Reference".equals(EeschemaLoader.atom(p,1))) name=EeschemaLoader.atom(p,2);
			if("Value".equals(EeschemaLoader.atom(p,1))){
				float[] t=EeschemaLoader.at(p);
				// Kept relative to the part.
				textPosition=new PlanPoint(t[0]-position.x,t[1]-position.y);
			}
		}
		setValues(v,s,n);
	}

	/** an Eagle instance with its part's attributes: name deviceset value x y rot (mm, y upwards) */
	private void parseEagle(String text){
		Matcher m=ATTRIBUTE.matcher(text);
		// No rot attribute means no rotation.
		String rot="R0";
		LinkedList<String> v=new LinkedList<>();
		LinkedList<Boolean> s=new LinkedList<>();
		LinkedList<String> n=new LinkedList<>();
		while(m.find()){
			String k=m.group(1), val=m.group(2);
			// Attributes are matched anywhere in the text, so a later one with the same key
			// overrides an earlier one.
			if(k.contentEquals("name")) name=val;
			else if(k.contentEquals("deviceset")) modelName=val;
			else if(k.contentEquals("x")) position.x=parseFloatField(val,text);
			else if(k.contentEquals("y")) position.y=-parseFloatField(val,text);
			else if(k.contentEquals("rot")) rot=val;
			else if(k.contentEquals("value")){
				n.add("Value");
				v.add(val);
				s.add(true);
			}
		}
		// Non-digits are stripped: "MR90" gives 90, one quarter turn, mirrored because of the M.
		setOrientation(Math.round(Float.parseFloat(rot.replaceAll("[^0-9.]",""))/90),rot.contains("M"),false,true);
		// One 2.54 mm grid step to the right and, with y negated, upwards.
		textPosition=new PlanPoint(2.54f,-2.54f);
		setValues(v,s,n);
	}

	private void setValues(LinkedList<String> v,LinkedList<Boolean> s,LinkedList<String> n){
		// values, visible and valueNames always share one length; s must have at least as many
		// entries as v.
		values=v.toArray(new String[0]);
		visible=new boolean[values.length];
		for(int i=0;i<visible.length;++i) visible[i]=s.get(i);
		valueNames=new String[values.length];
		for(int i=0;i<values.length;++i) valueNames[i]=n==null||i>=n.size()?"value"+(i+1):n.get(i);
	}

	@Override
	public char getKind(){
		// A part is a flag ('f') exactly when its Spice template starts with FLAG.
		return getAliases()!=null?'f':'c';
	}

	@Override
	public boolean hasValue(){
		return true;
	}

	@Override
	public Pin[] getNodes(){
		// Never null, so callers can loop without a check.
		return nodes==null?new Pin[0]:nodes;
	}

	@Override
	public ComponentEntry getProperty(){
		return libraryEntry;
	}

	@Override
	protected String getDrawingText(){
		return libraryEntry==null?null:libraryEntry.symbolDrawing;
	}

	@Override
	public String getIndividual(){
		return spiceIndividual;
	}

	/** sets the library entry, makes the pins from its symbol and reads its Spice template */
	public void setLibraryEntry(ComponentEntry e){
		libraryEntry=e;
		// Pins are cleared before being rebuilt from the new symbol.
		nodes=null;
		resetDrawing();
		if(e==null) return;
		addPinsFrom(e.symbolDrawing);
		spiceModel=e.spiceModel;
		if(SchematicReader.getType()==FileFormat.QUCS&&e.schematic!=null){
			// Tags are blanked out and the first word skipped; the rest name the values in order,
			// extra words are ignored.
			String[] w=e.schematic.replaceAll("</?\\w+>"," ").trim().split("\\s+");
			for(int i=1;i<w.length&&i-1<valueNames.length;++i) valueNames[i-1]=w[i];
		}
		fillSpice();
	}

	/** sets the entry for this part and, if all is true, for the parts of the same model without entry */
	public void setComponent(ComponentEntry e,boolean all){
		setLibraryEntry(e);
		// Parts are taken from the whole main project; parts that already have an entry are left
		// alone.
		if(all&&sheet!=null){
			for(Circuit c:(LinkedList<Circuit>)AppState.getMainProject().getComponents()){
				if(c!=this&&c.libraryEntry==null&&c.getModel()!=null&&c.getModel().contentEquals(getModel())) c.setLibraryEntry(e);
			}
		}
	}

	/** the net names of a flag ([0] is the net), null for other parts */
	public String[] getAliases(){
		if(spiceModel==null) return null;
		String[] w=spiceModel.trim().split("\\s+");
		if(!w[0].equalsIgnoreCase("FLAG")) return null;
		// "FLAG" alone gives one alias, the part's name; "FLAG a b" gives a and b.
		String[] ret=new String[Math.max(1,w.length-1)];
		for(int i=0;i<ret.length;++i) ret[i]=w.length>1?w[i+1]:getName();
		return ret;
	}

	/** the net name of a flag, null for other parts */
	public String getIdentifier(){
		String[] a=getAliases();
		return a==null?null:a[0];
	}

	/** binds each pin to the net whose wires touch it and fills the netlist text */
	public void bindNets(LinkedList nets){
		for(Pin p:getNodes()){
			for(Net f:(LinkedList<Net>)nets){
				// Every pin is tested against every wire of every net; fillSpice then reads the
				// links this makes.
				for(CircuitElement w:f.wires) Pin.touches(p,w);
			}
		}
		fillSpice();
	}

	/** the net of a pin: the net of a wire it touches, or null */
	private static Net netOf(Pin p){
		for(Object o:p.connected){
			Pin q=(Pin)o;
			// The first touching wire that has a net decides.
			if(q.owner!=null&&q.owner.isWire()&&((CircuitElement)q.owner).net!=null) return ((CircuitElement)q.owner).net;
		}
		return null;
	}

	/** fills spiceLine, model and title from the Spice template */
	private void fillSpice(){
		if(spiceModel==null) return;
		if(getAliases()!=null){
			// A flag gives only a comment line in the netlist, no element.
			spiceLine="* flag "+getName()+" -> "+getIdentifier();
			title=getName();
			return;
		}
		String text=spiceModel;
		for(Pin p:getNodes()){
			Net f=netOf(p);
			// An open pin gets its own net, e.g. pin 2 of R1 becomes nc_R1_2.
			text=text.replace("[node"+p.label+"]",f!=null&&f.name!=null?f.name:"nc_"+getName()+"_"+p.label);
		}
		// Value placeholders are filled after the node placeholders.
		text=resolveParameters(text);
		Matcher m=Pattern.compile("\\[(AS_[^\\]]*)\\]").matcher(text);
		StringBuffer b=new StringBuffer();
		while(m.find()){
			String r=SchematicPart.applyTransformation(m.group(1),libraryEntry.libraryName==null?".":libraryEntry.libraryName);
			// quoteReplacement keeps $ and \ in the result literal; a null result removes the
			// placeholder.
			m.appendReplacement(b,Matcher.quoteReplacement(r==null?"":r));
		}
		m.appendTail(b);
		StringBuilder line=new StringBuilder(), models=new StringBuilder();
		for(String l:b.toString().split("\n")){
			if(l.trim().isEmpty()) continue;
			// Dot lines go to the model text, except .tran and .ac, which stay in the netlist line
			// so they can become the analysis definition.
			if(TextUtil.isDirectiveLine(l)&&!l.trim().toLowerCase().startsWith(".tran")&&!l.trim().toLowerCase().startsWith(".ac")) models.append(l.trim()).append("\n");
			else line.append(l.trim()).append("\n");
		}
		spiceLine=line.toString().trim();
		model=models.length()==0?null:models.toString().trim();
		// The first word of the line, e.g. R1 from "R1 n1 n2 1k".
		title=spiceLine.isEmpty()?getName():spiceLine.split("\\s+")[0];
		if(TextUtil.isDirectiveLine(spiceLine)) analysisDefinition=spiceLine;
	}

	/** the library's description; detailed adds the purchase data */
	public String getDescription(boolean detailed){
		if(libraryEntry==null) return null;
		if(detailed&&libraryEntry.purchase!=null) return libraryEntry.description+"\n"+libraryEntry.purchase;
		return libraryEntry.description;
	}

	/** the purchase entries of the library as a set, or null */
	public ComponentSet getEquivalents(){
		if(libraryEntry==null||libraryEntry.purchase==null) return null;
		LinkedList<JLabel> l=new LinkedList<>();
		// One label for each non-blank purchase line.
		for(String s:libraryEntry.purchase.split("\n")) if(!s.trim().isEmpty()) l.add(new JLabel(s.trim()));
		return new ComponentSet(l.toArray(new JLabel[0]));
	}

	public void setVisible(int i,boolean shown){
		// An index out of range is ignored.
		if(i>=0&&i<visible.length) visible[i]=shown;
	}

	public void setTextX(int x){
		textPosition.x=x;
	}

	public void setTextY(int y){
		textPosition.y=y;
	}

	public void setX(int x){
		moveBy(x-position.x,0);
	}

	public void setY(int y){
		moveBy(0,y-position.y);
	}

	public PlanPoint getPosition(){
		return position;
	}

	/** the name and the model, for lists */
	public String displayName(){
		return getName()+" ("+getModel()+")";
	}
}
