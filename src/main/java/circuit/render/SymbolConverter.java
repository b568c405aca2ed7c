package circuit.render;

import app.library.DrawingScale;

/**
 * turns KiCad (5) symbol text into the drawing lines that DrawingElement reads; pins become
 * ".PortSym x y number 0 name" lines, "L name" and "ALIAS" lines are kept and a "DEF name" gives "L name".
 */
public final class SymbolConverter{
	private static final String COLOR="#840000";

	private SymbolConverter(){
	}

	/** a text size of the file in screen pixels */
	public static int toScreenSize(int size){
		// At least 1, so tiny sizes never round to 0. Example: 50 at scale 0.5 gives 25.
		return Math.max(1,Math.round(size*DrawingScale.getScaleY()));
	}

	/** converts a text whose lines may be KiCad drawing statements */
	public static String convert(String text){
		return convert(text,null);
	}

	/** converts the KiCad lines of a library text; libFile names the library it comes from */
	public static String convert(String text,String libFile){
		// A null text gives null rather than an empty result.
		if(text==null) return null;
		return convertLines(text.split("\n"));
	}

	/** converts the lines of a DRAW block (or a whole DEF block) */
	public static String convertLines(String[] lines){
		StringBuilder b=new StringBuilder();
		for(String line:lines){
			String l=convertLine(line.trim());
			if(l!=null) b.append(l).append('\n');
		}
		// The trim drops the final newline.
		return b.toString().trim();
	}

	private static String fill(String flag){
		// "F" fills fully (1), "f" fills at 0.3, anything else gives no fill.
		return flag.contentEquals("F")?"1":flag.contentEquals("f")?"0.3":"0";
	}

	private static String convertLine(String l){
		if(l.isEmpty()) return null;
		String[] w=l.split("\\s+");
		try{
			switch(w[0]){
				case "L":
				case "ALIAS":
					return l;
				case "DEF":
					return "L "+w[1];
				case "S":
					// Corners become origin plus size: "S 0 0 100 50" gives rectangle 0 0 100.0
					// 50.0. The fill flag is word 8 if present.
					return "rectangle "+w[1]+" "+w[2]+" "+(toFloat(w[3])-toFloat(w[1]))+" "+(toFloat(w[4])-toFloat(w[2]))+" "+COLOR+" 1 1 "+COLOR+" 1 "+fill(w.length>8?w[8]:"N");
				case "C":
					// Centre and radius become a bounding box: "C 10 20 5" gives ellipse 5.0 15.0
					// 10.0 10.0.
					return "ellipse "+(toFloat(w[1])-toFloat(w[3]))+" "+(toFloat(w[2])-toFloat(w[3]))+" "+2*toFloat(w[3])+" "+2*toFloat(w[3])+" "+COLOR+" 1 1 "+COLOR+" 1 "+fill(w.length>7?w[7]:"N");
				case "P":{
					int n=Integer.parseInt(w[1]);
					// The fill flag follows the n point pairs, at word 5+2n. Without it there is
					// no fill.
					String polygonFill=w.length>6+2*n-1?fill(w[5+2*n]):"0";
					// A two-point polyline becomes a line given by start and offset.
					if(n==2) return "line "+w[5]+" "+w[6]+" "+(toFloat(w[7])-toFloat(w[5]))+" "+(toFloat(w[8])-toFloat(w[6]))+" "+COLOR+" 1 1";
					StringBuilder b=new StringBuilder("polygon"+n);
					for(int i=0;i<2*n;++i) b.append(' ').append(w[5+i]);
					return b.append(" ").append(COLOR).append(" 1 1 ").append(COLOR).append(" 1 ").append(polygonFill).toString();
				}
				case "A":{
					float r=toFloat(w[3]);
					// Angles are in tenths of a degree and truncated. The extent is folded into
					// -180..180: 0 to 2700 gives 270, then -90.
					int start=Integer.parseInt(w[4])/10, ext=Integer.parseInt(w[5])/10-start;
					if(ext>180) ext-=360;
					if(ext<-180) ext+=360;
					return "arc "+(toFloat(w[1])-r)+" "+(toFloat(w[2])-r)+" "+start+" "+ext+" "+2*r+" "+2*r+" "+COLOR+" 1 1 "+COLOR+" 1 "+fill(w.length>9?w[9]:"N");
				}
				case "T":
					// Size is in tenths. The text is word 8, with ~ standing for spaces.
					return "text "+w[2]+" "+w[3]+" "+w[4]+" "+COLOR+" "+Integer.parseInt(w[1])/10+" "+w[8].replace("~"," ");
				case "X":{
					float len=toFloat(w[5]);
					String orientation=w[6];
					// R and L move along x, U and D along y. U is positive. Any other letter gives
					// no stub.
					float dx=orientation.contentEquals("R")?len:orientation.contentEquals("L")?-len:0, dy=orientation.contentEquals("U")?len:orientation.contentEquals("D")?-len:0;
					return ".PortSym "+w[3]+" "+w[4]+" "+w[2]+" 0 "+w[1]+"\nline "+w[3]+" "+w[4]+" "+dx+" "+dy+" "+COLOR+" 1 1";
				}
				default:
					//lines of the drawing format and pin lines pass, other statements (F0, DRAW, ENDDRAW, ...) are dropped
					return l.matches("(?i)(text|rectangle|ellipse|line|earc|arc|polygon\\S*|\\.PortSym)\\s.*")?l:null;
			}
		}catch(RuntimeException e){
			System.err.println("can not convert the symbol line \""+l+"\"");
			return null;
		}
	}

	private static float toFloat(String s){
		return Float.parseFloat(s);
	}
}
