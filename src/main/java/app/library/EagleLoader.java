/*
 * Reads an Eagle XML schematic into a SchematicReader. The constructor parses the reader's file
 * once into doc, which every later lookup uses. loadComponents resolves each instance through
 * part, library, deviceset, gate and symbol, and pairs it with the matching Component block from
 * the library files. loadWires adds the wires of each net and gathers them into a Net named after
 * that net. convertSymbol turns an Eagle symbol into the program's drawing lines, all in one
 * colour.
 */
package app.library;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedList;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * reads an Eagle schematic (XML, millimetres, y upwards) for SchematicReader: its parts with their library
 * entries (symbols from the file, Spice from the component library), the net wires and one net per &lt;net&gt;.
 */
public class EagleLoader{
	private static final String COLOR="#840000";
	private final SchematicReader reader;
	private final Document doc;

	public EagleLoader(SchematicReader reader){
		this.reader=reader;
		try{
			DocumentBuilderFactory f=DocumentBuilderFactory.newInstance();
			// This keeps the parser from fetching the DTD that the file names, so a DTD that
			// cannot be reached does not stop the parse.
			f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",false);
			doc=f.newDocumentBuilder().parse(reader.file);
		}catch(Exception e){
			MessageBox.show("can not read the Eagle file "+reader.file+":\n"+e.getMessage(),"Error",0,reader.file);
			// After the message, construction fails, so a loader never exists without a parsed
			// doc.
			throw new IllegalArgumentException(e);
		}
	}

	/** adds a Circuit for each instance, with its symbol from the file and the entry of the component library */
	public void loadComponents(){
		LinkedList<String> libraryFiles=new LinkedList<>();
		libraryFiles.add(AppPaths.defaultPath);
		AppPaths.addDefaults(libraryFiles);
		libraryFiles=AppPaths.collectFiles(AppPaths.libraryRoots,libraryFiles);
		for(Element inst:elements(doc.getDocumentElement(),"instance")){
			Element part=find("part","name",inst.getAttribute("part"));
			// An instance whose part name matches no part element adds no component.
			if(part==null) continue;
			Element lib=find("library","name",part.getAttribute("library"));
			// Each lookup depends on the one before it, so any missing link leaves symbol null and
			// the entry gets no drawing.
			Element deviceset=lib==null?null:find(lib,"deviceset","name",part.getAttribute("deviceset"));
			Element gate=deviceset==null?null:find(deviceset,"gate","name",inst.getAttribute("gate"));
			Element symbol=gate==null?null:find(lib,"symbol","name",gate.getAttribute("symbol"));
			// When value is absent, the deviceset name stands in, so a part with deviceset "R" and
			// no value gets value="R". A missing rot becomes "R0".
			String text="name=\""+part.getAttribute("name")+"\" deviceset=\""+part.getAttribute("deviceset")+"\" value=\""+(part.hasAttribute("value")?part.getAttribute("value"):part.getAttribute("deviceset"))
					+"\" x=\""+inst.getAttribute("x")+"\" y=\""+inst.getAttribute("y")+"\" rot=\""+(inst.hasAttribute("rot")?inst.getAttribute("rot"):"R0")+"\"";
			Circuit c=new Circuit(text,reader);
			// With no matching library block, the entry gets empty text in place of the block.
			String block=findComponent(libraryFiles,part.getAttribute("deviceset"));
			c.setLibraryEntry(ComponentEntry.fromLibrary(part.getAttribute("deviceset"),block==null?"":block,symbol==null?null:convertSymbol(symbol),
					part.getAttribute("library"),block==null?"":block,reader));
			reader.components.add(c);
		}
	}

	/** adds the wires of the net segments; each &lt;net&gt; becomes a net named after it */
	public void loadWires(){
		for(Element net:elements(doc.getDocumentElement(),"net")){
			Net f=new Net();
			f.name=net.getAttribute("name");
			for(Element w:elements(net,"wire")){
				// Each y is negated and each x is kept, so x1=10 y1=5.08 gives "10 -5.08 …".
				CircuitElement e=new CircuitElement(w.getAttribute("x1")+" "+neg(w.getAttribute("y1"))+" "+w.getAttribute("x2")+" "+neg(w.getAttribute("y2")),reader,reader);
				reader.addWire(e);
				f.addWire(e);
			}
		}
	}

	/** the Component block of a library file whose eagle_sch section declares the name, or null */
	private static String findComponent(LinkedList<String> files,String name){
		for(String path:files){
			try{
				// Files are searched in list order, and the first Component block that declares
				// the name is returned, even if later files also declare it.
				for(String block:TextUtil.findSections("Component",TextUtil.readFile(new File(path)),'s',false)){
					for(String sch:TextUtil.findSections(ComponentEntry.sectionNames[FileType.eagle_sch.ordinal()],block,'s',false)){
						for(String l:sch.split("\n")){
							String[] w=l.trim().split("\\s+");
							// A match needs the line's first word to be exactly L or ALIAS and its
							// second word to equal the name exactly, so a one-word line never
							// matches.
							if(w.length>1&&(w[0].contentEquals("L")||w[0].contentEquals("ALIAS"))&&w[1].contentEquals(name)) return block;
						}
					}
				}
			}catch(FileNotFoundException e){
				//missing library files are skipped
			}
		}
		return null;
	}

	/** the drawing lines of an Eagle symbol: wires, rectangles, circles, texts and its pins */
	private static String convertSymbol(Element symbol){
		StringBuilder b=new StringBuilder();
		for(Element w:elements(symbol,"wire")){
			b.append("line ").append(w.getAttribute("x1")).append(' ').append(w.getAttribute("y1")).append(' ')
					.append(num(w.getAttribute("x2"))-num(w.getAttribute("x1"))).append(' ').append(num(w.getAttribute("y2"))-num(w.getAttribute("y1"))).append(' ').append(COLOR).append(" 1 1\n");
		}
		for(Element r:elements(symbol,"rectangle")){
			b.append("rectangle ").append(r.getAttribute("x1")).append(' ').append(r.getAttribute("y1")).append(' ')
					.append(num(r.getAttribute("x2"))-num(r.getAttribute("x1"))).append(' ').append(num(r.getAttribute("y2"))-num(r.getAttribute("y1"))).append(' ').append(COLOR).append(" 1 1 ").append(COLOR).append(" 1 1\n");
		}
		for(Element c:elements(symbol,"circle")){
			float r=num(c.getAttribute("radius"));
			// A circle becomes its bounding box, so x=1 y=2 radius=0.5 gives "ellipse 0.5 1.5 1.0
			// 1.0".
			b.append("ellipse ").append(num(c.getAttribute("x"))-r).append(' ').append(num(c.getAttribute("y"))-r).append(' ').append(2*r).append(' ').append(2*r).append(' ').append(COLOR).append(" 1 1 ").append(COLOR).append(" 1 0\n");
		}
		for(Element t:elements(symbol,"text")){
			String s=t.getTextContent().trim();
			// Texts that begin with ">" produce no drawing line.
			if(s.startsWith(">")) continue;
			// The size is rounded and is at least 1, so size 0.4 gives 1.
			b.append("text ").append(t.getAttribute("x")).append(' ').append(t.getAttribute("y")).append(' ').append(Math.max(1,Math.round(num(t.getAttribute("size")))))
					.append(' ').append(COLOR).append(" 0 ").append(s).append('\n');
		}
		for(Element p:elements(symbol,"pin")){
			String l=p.getAttribute("length").toLowerCase(Locale.ROOT);
			// Pin lengths map as follows: point is 0, short is 2.54, middle or no length is 5.08,
			// and anything else is 7.62.
			float len=l.contentEquals("point")?0:l.contentEquals("short")?2.54f:l.contentEquals("middle")||l.isEmpty()?5.08f:7.62f;
			// Only the digits and dots of rot are kept, so "R90" gives 90. Without rot, the angle
			// is 0.
			int rot=p.hasAttribute("rot")?Math.round(num(p.getAttribute("rot").replaceAll("[^0-9.]",""))):0;
			// Only the angles 0, 90, 180 and 270 point the stub; any other angle leaves it with
			// zero length.
			float dx=rot==0?len:rot==180?-len:0, dy=rot==90?len:rot==270?-len:0;
			b.append(".PortSym ").append(p.getAttribute("x")).append(' ').append(p.getAttribute("y")).append(' ').append(p.getAttribute("name")).append(" 0\n");
			b.append("line ").append(p.getAttribute("x")).append(' ').append(p.getAttribute("y")).append(' ').append(dx).append(' ').append(dy).append(' ').append(COLOR).append(" 1 1\n");
		}
		// The trim drops the last newline, and a symbol with nothing to draw gives "".
		return b.toString().trim();
	}

	private Element find(String tag,String attribute,String value){
		return find(doc.getDocumentElement(),tag,attribute,value);
	}

	private static Element find(Element in,String tag,String attribute,String value){
		// getElementsByTagName searches all descendants in document order, so the first match at
		// any depth is returned.
		for(Element e:elements(in,tag)) if(e.getAttribute(attribute).contentEquals(value)) return e;
		return null;
	}

	private static LinkedList<Element> elements(Element in,String tag){
		LinkedList<Element> ret=new LinkedList<>();
		NodeList l=in.getElementsByTagName(tag);
		// The list is filled from the NodeList by index.
		for(int i=0;i<l.getLength();++i) ret.add((Element)l.item(i));
		return ret;
	}

	private static float num(String s){
		return Float.parseFloat(s);
	}

	private static String neg(String s){
		return String.valueOf(-num(s));
	}
}
