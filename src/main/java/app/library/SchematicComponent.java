package app.library;

import java.util.LinkedList;

import circuit.render.DrawingElement;

/**
 * a placed part of a sheet: a component, a flag, a label or a sub-sheet.
 */
public abstract class SchematicComponent extends SchematicPart{
	public PlanPoint position=new PlanPoint(0,0);
	/** the place of the value texts, relative to the position */
	public PlanPoint textPosition=new PlanPoint(0,0);
	public boolean mirrored=false;
	/** KiCad 5 "U unit convert" */
	public String eeschemaUn, eeschemaUmm;

	protected String modelName=null;
	protected SchematicReader sheet;
	/** maps a symbol point to its offset on the sheet: x'=a*x+b*y, y'=c*x+d*y */
	protected float[] matrix={1,0,0,1};
	protected String[] values=new String[0];
	protected String[] valueNames=new String[0];
	protected boolean[] visible=new boolean[0];
	private LinkedList drawing=null;

	protected SchematicComponent(SchematicReader sheet){
		this.sheet=sheet;
	}

	/** the library model name, like "Device:R" or "R" */
	public String getModel(){
		return modelName;
	}

	/** the rotation in quarter turns (counter-clockwise on the screen) */
	public int getRotation(){
		// Angle of the turned x axis: {0,1,-1,0} gives atan2(1,0)=pi/2, so 1; adding 4 before the
		// modulo turns -1 into 3.
		int r=(int)Math.round(Math.atan2(-matrix[2],matrix[0])/(Math.PI/2));
		return (r+4)%4;
	}

	/** a point of the symbol turned into its offset from the position */
	public float[] rotatePoint(float x,float y){
		return new float[]{matrix[0]*x+matrix[1]*y,matrix[2]*x+matrix[3]*y};
	}

	/** sets the matrix from mirror and rotation, for symbols whose y axis points down (flipY false) or up (flipY true) */
	protected final void setOrientation(int quarterTurns,boolean mirrorX,boolean mirrorY,boolean flipY){
		// With flipY, d starts at -1, so a symbol y that points up is turned to point down on the
		// sheet.
		float[] m={1,0,0,flipY?-1:1};
		// Each turn maps {a,b,c,d} to {c,d,-a,-b}; negative counts are brought into 0 to 3 first,
		// so -1 turns three times.
		for(int i=0;i<((quarterTurns%4)+4)%4;++i) m=new float[]{m[2],m[3],-m[0],-m[1]};
		// mirrorX negates the y row, mirrorY the x row; both are applied after the rotation.
		if(mirrorX) m=new float[]{m[0],m[1],-m[2],-m[3]};
		if(mirrorY) m=new float[]{-m[0],-m[1],m[2],m[3]};
		matrix=m;
		mirrored=mirrorX||mirrorY;
	}

	public SchematicReader getSheet(){
		return sheet;
	}

	public int getTextX(){
		return textPosition.getX();
	}

	public int getTextY(){
		return textPosition.getY();
	}

	public String[] getValues(){
		return values;
	}

	public String[] getValueNames(){
		return valueNames;
	}

	public boolean isVisible(int i){
		// An index outside the array counts as hidden.
		return i>=0&&i<visible.length&&visible[i];
	}


	/** the individual netlist text of this part, or null */
	public String getIndividual(){
		return null;
	}

	/** the text the drawing is made of, or null */
	protected String getDrawingText(){
		return null;
	}

	/** forgets the drawing, so that it is built again */
	protected final void resetDrawing(){
		drawing=null;
	}

	/** the DrawingElements of the symbol; pin lines (starting with '.') and "L name" lines are no drawing */
	public LinkedList getDrawing(){
		// Built once and kept until resetDrawing.
		if(drawing==null){
			drawing=new LinkedList();
			String text=getDrawingText();
			if(text!=null){
				// Text with '<' is read as <...> blocks, any other text line by line.
				LinkedList<String> parts=text.contains("<")?TextUtil.splitMarkers(text,"<",">"):SchematicPart.toLinkedList(text.split("\n"));
				for(String l:parts){
					l=l.trim();
					if(l.isEmpty()||l.startsWith(".")||l.startsWith("L ")) continue;
					drawing.add(new DrawingElement(this,l));
				}
			}
		}
		return drawing;
	}

	/** the pins written in a drawing text as ".PortSym x y number rotation [name]" */
	protected final void addPinsFrom(String text){
		if(text==null) return;
		LinkedList<String> parts=text.contains("<")?TextUtil.splitMarkers(text,"<",">"):SchematicPart.toLinkedList(text.split("\n"));
		for(String l:parts){
			String[] w=l.trim().split("\\s+");
			// Lines with fewer than four words are skipped; w[3] becomes the pin label.
			if(w[0].equalsIgnoreCase(".PortSym")&&w.length>=4){
				float[] p=rotatePoint(parseFloatField(w[1],l),parseFloatField(w[2],l));
				// The pin goes to the position plus the turned offset, so position and orientation
				// must be set before this call.
				addNode(new Pin(position.x+p[0],position.y+p[1],this,w[3],sheet));
			}
		}
	}

	/** moves the part and its pins */
	protected final void moveBy(float dx,float dy){
		position.x+=dx;
		position.y+=dy;
		// The pins move along so that they stay on the part's connection points.
		if(nodes!=null) for(Pin p:nodes){
			p.position.x+=dx;
			p.position.y+=dy;
		}
	}

	/** an expression text with "NaN" values replaced by 0 */
	public String validateNumber(String text){
		// Infinity also becomes 0; the word boundaries leave words like "NaNo" alone.
		return text==null?null:text.replaceAll("\\b(NaN|-?Infinity)\\b","0");
	}

	/** evaluates each {...} arithmetic block (+ - * / and brackets) of the text */
	public String evaluateLogic(String text,Object context){
		if(text==null) return null;
		StringBuilder b=new StringBuilder();
		int i=0, a;
		while((a=text.indexOf('{',i))>=0){
			// The block ends at the first '}', so blocks cannot nest.
			int e=text.indexOf('}',a);
			// An unclosed '{' ends the scan and the rest is copied as it is.
			if(e<0) break;
			b.append(text,i,a);
			try{
				double v=new Object(){
					String s; int p;
					double parse(String t){ s=t.replace(" ",""); p=0; return sum(); }
					double sum(){ double v=prod(); while(p<s.length()&&(s.charAt(p)=='+'||s.charAt(p)=='-')) v=s.charAt(p++)=='+'?v+prod():v-prod(); return v; }
					double prod(){ double v=unit(); while(p<s.length()&&(s.charAt(p)=='*'||s.charAt(p)=='/')) v=s.charAt(p++)=='*'?v*unit():v/unit(); return v; }
					double unit(){
						if(s.charAt(p)=='-'){ ++p; return -unit(); }
						if(s.charAt(p)=='('){ ++p; double v=sum(); ++p; return v; }
						int q=p;
						while(p<s.length()&&(Character.isDigit(s.charAt(p))||s.charAt(p)=='.'||s.charAt(p)=='E'||s.charAt(p)=='e'||((s.charAt(p)=='-'||s.charAt(p)=='+')&&p>q&&(s.charAt(p-1)=='E'||s.charAt(p-1)=='e')))) ++p;
						return Double.parseDouble(s.substring(q,p));
					}
				}.parse(text.substring(a+1,e));
				// Whole results print without a fraction: {2*3} gives 6, {1/4} gives 0.25; a
				// division by zero prints Infinity.
				b.append((long)v==v?String.valueOf((long)v):String.valueOf((float)v));
			}catch(RuntimeException ex){
				// A block that does not parse stays as written, braces included.
				b.append(text,a,e+1);
			}
			i=e+1;
		}
		b.append(text.substring(i));
		return b.toString();
	}

	/** replaces [name], [model] and [valuename] by this part's texts */
	public String resolveParameters(String text){
		if(text==null) return null;
		// A null name or model is written as "null".
		text=text.replace("[name]",String.valueOf(getName())).replace("[model]",String.valueOf(getModel()));
		for(int i=0;i<values.length&&i<valueNames.length;++i){
			// Values and names pair by index; entries beyond the shorter array are ignored.
			if(valueNames[i]!=null&&values[i]!=null) text=text.replace("["+valueNames[i]+"]",values[i]);
		}
		return text;
	}

	/** a text with its blanks and line breaks made single spaces */
	public static String normalize(String text){
		return text==null?null:text.replaceAll("\\s+"," ").trim();
	}
}
