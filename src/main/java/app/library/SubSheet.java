/*
 * Parses one sub-sheet entry in the format that SchematicReader.getType() reports, setting
 * position, box size, name and pins, then opens the inner schematic file with a new
 * SchematicReader that gets this sheet as its owner. KiCad entries can carry a size; Qucs entries
 * never do, so those sheets draw no box.
 */
package app.library;

import java.io.File;
import java.util.LinkedList;

/**
 * a sub-sheet: a box in its sheet whose pins lead to the hierarchical labels of the inner schematic.
 */
public class SubSheet extends SchematicComponent{
	/** the schematic of the sub-sheet */
	public SchematicReader inner;
	/** the size of the box */
	private float width=0, height=0;

	/** parses a KiCad 5 $Sheet block, a KiCad 6 (sheet ...) or a Qucs "Sub" entry and reads the inner file */
	public SubSheet(String text,SchematicReader reader){
		super(reader);
		String file=null;
		switch(SchematicReader.getType()){
			case EESCHEMA_5:
				for(String line:text.split("\n")){
					String[] w=line.trim().split("\\s+");
					if(w[0].contentEquals("S")&&w.length>=3){
						// An "S x y w h" line gives the position; the size is read only when both
						// w and h are present.
						position=new PlanPoint(parseFloatField(w[1],text),parseFloatField(w[2],text));
						if(w.length>=5){
							width=parseFloatField(w[3],text);
							height=parseFloatField(w[4],text);
						}
					}else if(w[0].matches("F[0-9]+")&&line.contains("\"")){
						// q becomes the quoted text; rest is what follows it. For F2 "IN" I L 500
						// 600 50, r[2] and r[3] are 500 and 600, the pin position.
						String q=line.substring(line.indexOf('"')+1);
						String rest=q.substring(q.indexOf('"')+1).trim();
						q=q.substring(0,q.indexOf('"'));
						if(w[0].contentEquals("F0")) name=q;
						else if(w[0].contentEquals("F1")) file=q;
						else{
							String[] r=rest.split("\\s+");
							addNode(new Pin(parseFloatField(r[2],text),parseFloatField(r[3],text),this,q,reader));
						}
					}
				}
				break;
			case EESCHEMA_6:
				LinkedList<Object> e=EeschemaLoader.parse(text);
				float[] at=EeschemaLoader.at(e);
				position=new PlanPoint(at[0],at[1]);
				if(EeschemaLoader.value(e,"size",2)!=null){
					// Divides the millimetre size by 0.0254 to get mils, so 25.4 becomes 1000.
					width=(float)(Double.parseDouble(EeschemaLoader.value(e,"size",1))/0.0254);
					height=(float)(Double.parseDouble(EeschemaLoader.value(e,"size",2))/0.0254);
				}
				for(LinkedList<Object> p:EeschemaLoader.children(e,"property")){
					// Accepts both the spaced and unspaced property names.
					if(EeschemaLoader.atom(p,1).startsWith("Sheet name")||EeschemaLoader.atom(p,1).startsWith("Sheetname")) name=EeschemaLoader.atom(p,2);
					if(EeschemaLoader.atom(p,1).startsWith("Sheet file")||EeschemaLoader.atom(p,1).startsWith("Sheetfile")) file=EeschemaLoader.atom(p,2);
				}
				for(LinkedList<Object> p:EeschemaLoader.children(e,"pin")){
					float[] pa=EeschemaLoader.at(p);
					addNode(new Pin(pa[0],pa[1],this,EeschemaLoader.atom(p,1),reader));
				}
				break;
			case QUCS:
				// Drops the leading '<'; w[1] is the name and w[3], w[4] the position.
				String[] w=text.trim().replaceFirst("^<","").split("\\s+");
				name=w[1];
				position=new PlanPoint(parseFloatField(w[3],text),parseFloatField(w[4],text));
				file=text.substring(text.indexOf('"')+1);
				file=file.substring(0,file.indexOf('"'));
				break;
			default:
				throw new IllegalArgumentException("no sub-sheet in files of type "+SchematicReader.getType());
		}
		modelName=file;
		File f=new File(file);
		// A relative file path is taken from the parent schematic's folder; with no parent file it
		// stays relative to the working directory.
		if(!f.isAbsolute()&&reader.file!=null) f=new File(reader.file.getAbsoluteFile().getParentFile(),file);
		inner=new SchematicReader(f,this);
	}

	/** the box of the sheet */
	@Override
	protected String getDrawingText(){
		// Returns null, so nothing is drawn, when neither size was set.
		return width==0&&height==0?null:"rectangle 0 0 "+width+" "+height+" #840000 1 1 #840000 1 0";
	}

	@Override
	public char getKind(){
		return 's';
	}

	/** the sheet pins */
	@Override
	public Pin[] getNodes(){
		// Returns an empty array instead of null when no pins were added.
		return nodes==null?new Pin[0]:nodes;
	}
}
