package app.library;

import java.util.LinkedList;

/**
 * reads a KiCad 6 schematic (s-expressions) for SchematicReader: its wires, symbols, labels and sheets.
 * Coordinates are turned from millimetres into mils, the unit of KiCad 5 files and of the library symbols.
 */
public class EeschemaLoader{
	private final SchematicReader reader;
	private final LinkedList<Object> root;

	public EeschemaLoader(SchematicReader reader){
		this.reader=reader;
		StringBuilder b=new StringBuilder();
		// The lines are joined back so parse sees the whole file as one text.
		for(Object l:reader.lines) b.append(l).append('\n');
		root=parse(b.toString());
	}

	/** adds the (wire (pts (xy x1 y1) (xy x2 y2))) statements as wires */
	public void loadWires(){
		for(LinkedList<Object> w:children(root,"wire")){
			// Only the first two points count. Fewer than two, or no pts, throws.
			LinkedList<LinkedList<Object>> xy=children(children(w,"pts").getFirst(),"xy");
			String text=mils(atom(xy.get(0),1))+" "+mils(atom(xy.get(0),2))+" "+mils(atom(xy.get(1),1))+" "+mils(atom(xy.get(1),2));
			reader.addWire(new CircuitElement(text,reader,reader));
		}
	}

	/** adds the top level symbols as parts, the labels and the sheets */
	public void loadComponents(){
		for(Object o:root){
			// Loose atoms of the root are skipped; only top-level expressions count.
			if(!(o instanceof LinkedList)) continue;
			LinkedList<Object> e=(LinkedList<Object>)o;
			String head=atom(e,0);
			if(head.contentEquals("symbol")) reader.components.add(new Circuit(toText(e),reader));
			else if(head.contentEquals("label")||head.contentEquals("global_label")||head.contentEquals("hierarchical_label")) reader.components.add(new NetLabel(toText(e),reader));
			else if(head.contentEquals("sheet")) reader.components.add(new SubSheet(toText(e),reader));
		}
	}

	private static String mils(String mm){
		// 1 mil is 0.0254 mm, so 2.54 gives 100.0.
		return String.valueOf((float)(Double.parseDouble(mm)/0.0254));
	}

	/** splits an s-expression into nested lists of atoms; quoted strings lose their quotes */
	public static LinkedList<Object> parse(String text){
		LinkedList<LinkedList<Object>> stack=new LinkedList<>();
		LinkedList<Object> top=new LinkedList<>();
		stack.push(top);
		int i=0, n=text.length();
		while(i<n){
			char c=text.charAt(i);
			if(c=='('){
				LinkedList<Object> l=new LinkedList<>();
				stack.peek().add(l);
				stack.push(l);
				++i;
			}else if(c==')'){
				// A surplus ")" never pops the outer holder.
				if(stack.size()>1) stack.pop();
				++i;
			}else if(c=='"'){
				StringBuilder b=new StringBuilder();
				++i;
				while(i<n&&text.charAt(i)!='"'){
					// A backslash takes the next character as it is, so \" gives ".
					if(text.charAt(i)=='\\'&&i+1<n) ++i;
					b.append(text.charAt(i++));
				}
				// Steps past the closing quote. An unclosed string ends at the end of the text.
				++i;
				stack.peek().add(b.toString());
			}else if(Character.isWhitespace(c)){
				++i;
			}else{
				int s=i;
				while(i<n&&!Character.isWhitespace(text.charAt(i))&&text.charAt(i)!='('&&text.charAt(i)!=')') ++i;
				stack.peek().add(text.substring(s,i));
			}
		}
		// The first top-level list is the whole schematic. Text without one gives the holder of
		// its loose atoms.
		for(Object o:top) if(o instanceof LinkedList) return (LinkedList<Object>)o;
		return top;
	}

	/** writes a list back as an s-expression */
	public static String toText(LinkedList<Object> e){
		StringBuilder b=new StringBuilder("(");
		for(Object o:e){
			if(b.length()>1) b.append(' ');
			if(o instanceof LinkedList) b.append(toText((LinkedList<Object>)o));
			else{
				String s=(String)o;
				// Empty atoms and those with whitespace, parentheses or quotes are quoted and
				// escaped so parse reads them back. For example, a b becomes "a b".
				b.append(s.isEmpty()||s.matches(".*[\\s()\"].*")?"\""+s.replace("\\","\\\\").replace("\"","\\\"")+"\"":s);
			}
		}
		return b.append(')').toString();
	}

	/** element i of the list as text, "" if it is missing or a list */
	public static String atom(LinkedList<Object> e,int i){
		return e!=null&&i<e.size()&&e.get(i) instanceof String?(String)e.get(i):"";
	}

	/** the child lists whose first atom is the key */
	public static LinkedList<LinkedList<Object>> children(LinkedList<Object> e,String key){
		LinkedList<LinkedList<Object>> ret=new LinkedList<>();
		for(Object o:e) if(o instanceof LinkedList&&atom((LinkedList<Object>)o,0).contentEquals(key)) ret.add((LinkedList<Object>)o);
		return ret;
	}

	/** atom i of the first child with the key, or null */
	public static String value(LinkedList<Object> e,String key,int i){
		LinkedList<LinkedList<Object>> c=children(e,key);
		return c.isEmpty()?null:atom(c.getFirst(),i);
	}

	/** (at x y angle) as mils, mils and degrees */
	public static float[] at(LinkedList<Object> e){
		LinkedList<LinkedList<Object>> c=children(e,"at");
		// No (at ...) gives 0, 0, 0.
		if(c.isEmpty()) return new float[3];
		LinkedList<Object> a=c.getFirst();
		// The angle stays in degrees; a missing angle is 0.
		return new float[]{Float.parseFloat(mils(atom(a,1))),Float.parseFloat(mils(atom(a,2))),atom(a,3).isEmpty()?0:Float.parseFloat(atom(a,3))};
	}
}
