/*
 * Parses one whitespace-separated drawing instruction for a schematic component into a shape
 * (text, rectangle, ellipse, line, arc or polygon) and later paints that shape on a CircuitCanvas.
 * The constructor picks the type from the first word. It then reads rotated points and the color,
 * size, angle and fill values at fixed token positions, and shows bad input in a message box
 * before rethrowing. getCorners turns the stored points into a bounding box in plan coordinates by
 * adding the component position, and drawAt reuses that box for rectangles and ellipses.
 * isDrawable reports whether parsing left any points to draw.
 */
package circuit.render;

import app.library.BooleanPreference;
import app.library.DrawingScale;
import app.library.MessageBox;
import app.library.NumberPreference;
import app.library.PlanPoint;
import app.library.SchematicComponent;
import app.library.SchematicPart;
import app.library.Settings;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JOptionPane;

/** <p>
 * A helper class for the Class {@link SchematicComponent}.
 * An Array of DrawingElements can be used to draw the description of a Schematic Component.</p>
 *
 *
 */
public final class DrawingElement {

/**
 * Prefixes are matched against the first word in this order and the first match wins; a word
 * starting with "earc" does not start with "arc", so elliptical arcs need their own entry.
 */
private final static String[] elementTypes = {
	"text",
	"rectangle",
	"ellipse",
	"line",
	"earc", // elliptcal arc
	"arc", // arc of a circle
	"polygon"
};

/**
 * Stays null when the first word matches no prefix; getCorners then returns null, drawAt draws
 * nothing and isDrawable reports false.
 */
public String type = null;
/**
 * Points are already rotated for the component; for rectangle, ellipse, line and arc the second
 * point is an offset from the first, while polygon and text points are all relative to the
 * component position.
 */
private PlanPoint[] points;
/**
 * Fill level from 0 to 127, where 127 means a solid fill, 0 or less means outline only, and values
 * in between are filled with proportional transparency; 127 stays unless the description sets it.
 */
private byte fillAlpha = 127;
/**
 * RGB packed into an int as returned by Integer.decode; the default 255 is pure blue.
 */
private int color = 255;
/**
 * Start angle in degrees for arcs, or the angle token of a text element.
 */
private int startAngle;
private int size; // of the text in case of a text or of the arc extension
private String text = null; // only for text elements


/** <p>Creates a new {@link DrawingElement} object from a single line of a drawing description.</p>
 *  <p>All points are relative to the position and rotation of the {@link SchematicComponent} it belongs to.</p>
 *
 * @param cmp: component this drawing element belongs to
 * @param str: drawing instruction to parse
 */
public DrawingElement(final SchematicComponent cmp, final String str) {

	final String[] toks= str.split("\\s+");

	for (int i=0; i<elementTypes.length; ++i) {
		// Matching is case-insensitive and by prefix only, so "Polygon_4" and "TEXT" are both
		// accepted.
		if (toks[0].toLowerCase().startsWith(elementTypes[i])) {
			if (elementTypes[i].contentEquals("earc")) {
				// elliptical arcs are handled as arcs
				this.type = "arc";
			}
			else {
				this.type = elementTypes[i];
			}
			break;
		}
	}
	try {
		// An unknown word only warns and returns, which leaves points null so that isDrawable
		// reports false.
		if (this.type == null) {
			warnUnknownType(toks[0], str);
			return;
		}

		else if(this.type.contentEquals("text")) {
			// Text takes one point from tokens 1-2, the font size from token 3 (converted to
			// screen size), the color from 4, the angle from 5 and its words from 6 onward.
			this.readPoints(1, toks, cmp);
			this.size =  SymbolConverter.toScreenSize(parseInt(3, toks));
			this.color = this.parseColor(4, toks);
			this.startAngle = parseInt(5, toks);
			this.text = this.parseText(toks).replace("\\n", "\n");
			return;
		}
		else if(this.type.contentEquals("rectangle") || this.type.contentEquals("ellipse")) {
			// Rectangle and ellipse take a corner from tokens 1-2, a size offset from 3-4, the
			// color from 5 and the fill fraction from 10; tokens 6 and 7 must parse as floats or
			// the line is rejected.
			this.readPoints(2, toks, cmp);
			this.color = this.parseColor(5, toks);
			parseFloat(6, toks);
			parseFloat(7, toks);
			this.fillAlpha = this.parseAlpha(10, toks);
			return;
		}
		else if(this.type.contentEquals("line")) {
			// A line reads the same points and color as a rectangle but has no fill value.
			this.readPoints(2, toks, cmp);
			this.color = this.parseColor(5, toks);
			parseFloat(6, toks);
			parseFloat(7, toks);
			return;
		}
		else if(this.type.contentEquals("arc")) {
			// the two points of an arc are read from the token pairs (1,2) and (5,6)
			int[] posindex = {1, 2, 5, 6};
			// An arc takes its corner from tokens 1-2, its extent from 5-6, its start angle from
			// 3, its angular extension from 4, its color from 7 and its fill from 12.
			this.readArcPoints(posindex, toks, cmp);
			this.startAngle = parseInt(3, toks);
			this.size = parseInt(4, toks);
			this.color = this.parseColor(7, toks);
			parseFloat(8, toks);
			parseFloat(9, toks);
			this.fillAlpha = this.parseAlpha(12, toks);
			return;
		}
		else if(this.type.contentEquals("polygon")) {
			// "polygon_4", "polygon-4" and "polygon4" all give a count of 4; a missing count makes
			// parseInt fail, and the NumberFormatException handler below reports it.
			final String suffix= toks[0].toLowerCase().replace("polygon", "");
			// the point count may be preceded by "_" or "-"
			int pointCount;
			String countText;
			if (suffix.startsWith("_") || suffix.startsWith("-")) {
				countText= suffix.substring(1);
			}
			else {
				countText= suffix;
			}
			pointCount= Integer.parseInt(countText);

			this.readPoints(pointCount, toks, cmp);
			// The color and fill positions follow the points: with 4 points the points use tokens
			// 1..8, the color is token 9 and the fill is token 14.
			this.color= this.parseColor(1+2*pointCount, toks);
			parseFloat(2+2*pointCount, toks);
			parseFloat(3+2*pointCount, toks);
			this.fillAlpha= this.parseAlpha(6+2*pointCount, toks);
			return;
		}
		else {
			this.points= new PlanPoint[0]; // create empty array to make isDrawable() work
			warnUnknownType(toks[0], str);
			return;
		}
	}
	catch (NumberFormatException ex) {
		// Both handlers show the offending line and then rethrow, so the caller still sees the
		// failure after the user has been told.
		MessageBox.show("The following drawing description of component type " + cmp.getModel() + " needs a proper integer value:\n\""+ str + "\"", "Please correct your library", JOptionPane.ERROR_MESSAGE);
		throw ex;
	}
	catch (IndexOutOfBoundsException ex) {
		MessageBox.show("The following drawing description of component type " + cmp.getModel() + " is not a complete one:\n\""+ str + "\"", "Please correct your library", JOptionPane.ERROR_MESSAGE);
		throw ex;
	}
}



/** returns an integer array with the minimum and maximum x and y point of this drawing element
 * @param cmp
 *
 */
public final int[] getCorners(final SchematicComponent cmp) {
	if (this.type == null) {
		return null;
	}
	else if(this.type.contentEquals("rectangle") || this.type.contentEquals("ellipse")) {
		// The second point is an offset: point (2,3) with offset (-4,5) gives corners (2,3) and
		// (-2,8), which the helper orders to (-2,3)..(2,8).
		final int x0 = points[0].getX();
		final int y0 = points[0].getY();
		final int x1 = points[0].getX() + points[1].getX();
		final int y1 = points[0].getY() + points[1].getY();
		return getCorners(x0, y0, x1, y1, cmp);
	}
	else if(this.type.contentEquals("line")) {
		final int x0 = points[0].getX();
		final int y0 = points[0].getY();
		final int x1 = points[0].getX() + points[1].getX();
		final int y1 = points[0].getY() + points[1].getY();
		return getCorners(x0, y0, x1, y1, cmp);
	}
	else if(this.type.contentEquals("arc")) {
		// x0 ,y0 , relative-x1, relative-y1 ->
		final int x0 = points[0].getX();
		final int y0 = points[0].getY();
		final int x1 = points[0].getX() + points[1].getX();
		final int y1 = points[0].getY() + points[1].getY();
		return getCorners(x0, y0, x1, y1, cmp);
	}
	else if(this.type.contentEquals("polygon")) {
		// Polygon points are all relative to the component, so the box is the minimum and maximum
		// over every point; this needs at least one point.
		int x0 = points[0].getX();
		int y0 = points[0].getY();
		int x1 = points[0].getX();
		int y1 = points[0].getY();
		for (int i=1; i < points.length; ++i) {
			x0= SchematicPart.min(x0, points[i].getX());
			y0= SchematicPart.min(y0, points[i].getY());
			x1= SchematicPart.max(x1, points[i].getX());
			y1= SchematicPart.max(y1, points[i].getY());
		}
		return getCorners(x0, y0, x1, y1, cmp);
	}
	else if(this.type.contentEquals("text")) {
		final int x0 = points[0].getX();
		final int y0 = points[0].getY();
		// Text is approximated as a square of the font size that extends right and upward from its
		// anchor.
		final int x1 = points[0].getX() + size;
		final int y1 = points[0].getY() - size;
		return getCorners(x0, y0, x1, y1, cmp);
	}
	else {
			System.err.println("WARNING: For drawing element type \"" + this.type + "\" there is no algorithm to get positions");
			final int x0 = points[0].getX();
			final int y0 = points[0].getY();
			return getCorners(x0, y0, x0, y0, cmp);
	}
}


/**
 * Orders each coordinate pair so the result is always {xmin, ymin, xmax, ymax}, then shifts it by
 * the component position into plan coordinates.
 */
private final int[] getCorners(final int xa, final int ya, final int xb, final int yb, final SchematicComponent cmp) {
	final int xmin = SchematicPart.min(xa, xb);
	final int xmax = SchematicPart.max(xa, xb);
	final int ymin = SchematicPart.min(ya, yb);
	final int ymax = SchematicPart.max(ya, yb);

	final int x0 = xmin + cmp.position.getX();
	final int y0 = ymin + cmp.position.getY();
	final int x1 = xmax + cmp.position.getX();
	final int y1 = ymax + cmp.position.getY();
	return new int[]{
			x0,
			y0,
			x1,
			y1
	};
}



/**Draws this element at the position of its component.
 *
 * @param canvas : CircuitCanvas on which to draw this element
 */
final void draw(final CircuitCanvas canvas, final SchematicComponent cmp) {
	this.drawAt(canvas, cmp, 0,0);
}


final void drawAt(final CircuitCanvas canvas, final SchematicComponent cmp, final int x0, final int y0) {

	// Color and stroke are set before the type check, so even an untyped element changes the
	// graphics state.
	canvas.graphics.setColor(new Color(color));
	if (Settings.get(BooleanPreference.ENABLE_STROKES)) {
		canvas.graphics.setStroke(new BasicStroke(Settings.get(NumberPreference.STROKE_THICKNESS)));
	}

	if (this.type == null) {
		return;
	}

	if(this.type.contentEquals("line")) {
		// Screen position is the component position plus the element point, minus the canvas
		// scroll offset, plus the extra shift passed in.
		final int xline0= cmp.position.getX() + this.points[0].getX() - canvas.offsetX+x0;
		final int yline0= cmp.position.getY() + this.points[0].getY() - canvas.offsetY+y0;
		final int xline1= xline0 + this.points[1].getX();
		final int yline1= yline0 + this.points[1].getY();
		canvas.graphics.drawLine(xline0, yline0, xline1, yline1);
		return;
	}

	if(this.type.contentEquals("arc")) {
		int xarc0= cmp.position.getX() + this.points[0].getX() - canvas.offsetX+x0;
		int yarc0= cmp.position.getY() + this.points[0].getY() - canvas.offsetY+y0;
		int dx0 = points[1].getX();
		int dy0 = points[1].getY();

		// Graphics arcs need a non-negative width and height, so a negative extent is flipped and
		// the origin moved back: x 10 with dx -6 becomes x 4 with width 6.
		if (dx0 < 0) { dx0=-dx0 ; xarc0 = xarc0-(dx0);}
		if (dy0 < 0) { dy0=-dy0 ; yarc0 = yarc0-(dy0);}

		// Each quarter turn of the component adds 90 degrees; a start of 30 at rotation 1 draws
		// from 120.
		final int rotateDegrees = startAngle + cmp.getRotation()*90;

		if (this.fillAlpha == 127) {
			// totally filled
			canvas.graphics.fillArc(xarc0,yarc0, dx0, dy0, rotateDegrees, size);
		}
		else if (this.fillAlpha <= 0) {
			// not filled at all
			canvas.graphics.drawArc(xarc0,yarc0, dx0, dy0, rotateDegrees, size);
		}
		else {
			// A partial fill of 63 gives about 0.5 opacity; the opaque composite is restored
			// straight afterward so that later drawing is not translucent.
			canvas.graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fillAlpha/127f));
			canvas.graphics.fillArc(xarc0,yarc0, dx0, dy0, rotateDegrees, size);
			canvas.graphics.setComposite(CircuitCanvas.opaqueComposite);
		}
		return;
	}

	if(this.type.contentEquals("text")) {
		final int fontsize= this.size;
		Font font = canvas.graphics.getFont();
		// A new bold monospaced font is created only when the current font has a different size.
		if (font==null || font.getSize() != fontsize) {
			font = new Font("Monospaced", Font.BOLD, fontsize);
			canvas.graphics.setFont(font);
		}
		// Rough centering shifts the text left by a quarter of the size per character (size 12
		// with 4 characters shifts it by 12) and down by half the size.
		final int xtext = cmp.position.getX() + points[0].getX() - fontsize*text.length()/4 +x0;
		final int ytext = cmp.position.getY() + points[0].getY() + fontsize/2 +y0;
		canvas.graphics.drawString(this.text, xtext - canvas.offsetX, ytext - canvas.offsetY);
		return;
	}

	if(this.type.contentEquals("rectangle") || this.type.contentEquals("ellipse")) {
		// The bounding box already includes the component position, so only the shift and the
		// canvas offset are applied here.
		final int[] corners= getCorners(cmp);
		final int xstart= corners[0]+x0;
		final int ystart= corners[1]+y0;
		final int xstop= corners[2]+x0;
		final int ystop= corners[3]+y0;
		final int width= xstop-xstart;
		final int height= ystop-ystart;
		// At this point the type can only be "rectangle" or "ellipse".
		if(this.type.startsWith("rect")) {
			if (this.fillAlpha == 127) {
				canvas.graphics.fillRect(xstart - canvas.offsetX, ystart - canvas.offsetY, width, height);
			}
			else if (this.fillAlpha <=0) {
				canvas.graphics.drawRect(xstart - canvas.offsetX, ystart - canvas.offsetY, width, height);
			}
			else {
				canvas.graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fillAlpha/127f));
				canvas.graphics.fillRect(xstart - canvas.offsetX, ystart - canvas.offsetY, width, height);
				canvas.graphics.setComposite(CircuitCanvas.opaqueComposite);
			}
		}
		else if (this.fillAlpha == 127) {
			canvas.graphics.fillOval(xstart - canvas.offsetX, ystart - canvas.offsetY, width, height);
		}
		else if (this.fillAlpha <=0) {
			canvas.graphics.drawOval(xstart - canvas.offsetX, ystart - canvas.offsetY, width, height);
		}
		else {
			canvas.graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fillAlpha/127f));
			canvas.graphics.fillOval(xstart - canvas.offsetX, ystart - canvas.offsetY, width, height);
			canvas.graphics.setComposite(CircuitCanvas.opaqueComposite);
		}
		return;
	}

	if(this.type.contentEquals("polygon")) {
		final int[] xcorners= new int[this.points.length];
		final int[] ycorners= new int[this.points.length];
		for (int i=0; i<this.points.length; ++i) {
			xcorners[i] = points[i].getX() + cmp.position.getX() - canvas.offsetX+x0;
			ycorners[i] = points[i].getY() + cmp.position.getY() - canvas.offsetY+y0;
		}
		if (this.fillAlpha == 127) {
			canvas.graphics.fillPolygon(xcorners, ycorners, xcorners.length);
		}
		else if (this.fillAlpha <=0) {
			// not filled at all
			for (int i=1; i<this.points.length; ++i) {
				// The outline joins consecutive corners only; the last corner is not joined back
				// to the first.
				canvas.graphics.drawLine(xcorners[i-1], ycorners[i-1], xcorners[i], ycorners[i]);
			}
		}
		else {
			canvas.graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fillAlpha/127f));
			canvas.graphics.fillPolygon(xcorners, ycorners, xcorners.length);
			canvas.graphics.setComposite(CircuitCanvas.opaqueComposite);
		}
		return;
	}
}


private final int parseColor(final int i, final String[] toks) {
	// Integer.decode accepts "#FF0000", "0xFF0000" or a decimal number; "#FF0000" yields 16711680.
	try { return Integer.decode(toks[i]);}
	catch ( NumberFormatException exc) {
		MessageBox.show("In the drawing element " + type + "there is a value  called \""+toks[i]+"\"\n" +
				"at a place where a Color definition (inclusive \"#\"at the beginning) number should be.", "Please write correct Color in the library", JOptionPane.ERROR_MESSAGE);
		throw  exc;
	}
}


private final int parseInt(final int i, final String[] toks) {
	try { return Integer.parseInt(toks[i]);}
	catch ( NumberFormatException exc) {
		MessageBox.show("In the drawing element " + this.type + "there is a value called \""+toks[i]+"\"\n" +
				"at a place where an integer number should be.", "Please write correct Integer number in the library", JOptionPane.ERROR_MESSAGE);
		throw  exc;
	}
}

private final float parseFloat(final int i, final String[] toks) {
	try { return Float.parseFloat(toks[i]);}
	catch ( NumberFormatException exc) {
		MessageBox.show("In the drawing element " + this.type + "there is a value called \""+toks[i]+"\"\n" +
				"at a place where a float number should be.", "Please write correct Float number in the library", JOptionPane.ERROR_MESSAGE);
		throw  exc;
	}
}



private final String parseText( final String[] toks) {
	// for a text element: words >=6 are supposed to be parts of the text
	String ret = "";
	if (!this.type.contentEquals("text")) {
		System.err.println("You want to parse a Text but this is not a text, but a " + this.type);
		throw new IllegalArgumentException();
	}
	else {
		StringBuilder s= new StringBuilder();
		// Tokens from index 6 on are joined with single spaces after quotes and '>' characters are
		// removed; the split has already collapsed repeated whitespace.
		for (int i=6; i<toks.length; ++i) {
			s.append(toks[i].replace("\"", "").replace(">", ""));
			s.append(" ");
		}
		ret = s.toString().trim();
	}
	return ret;
}


private final byte parseAlpha(final int i, final String[] toks) {
	final String toparse = toks[i].trim();
	// "1" and "0" map directly; other fractions are scaled by 127 and truncated, so "0.5" gives
	// 63.
	if (toparse.equals("1")) {
		return 127;
	}
	else if (toparse.equals("0")) {
		return 0;
	}
	else {
		try { return (byte)(127* Float.parseFloat(toparse));}
		catch ( NumberFormatException | ClassCastException exc) {
			MessageBox.show("In the drawing element " + this.type + "there is a value called \""+toks[i]+"\"\n" +
			"at a place where 0 or 1 (or a value between that, like 0.75) should be.", "Please write correct number 0 or 1 or a number between that in the library", JOptionPane.ERROR_MESSAGE);
			throw exc;
		}
	}
}


private final void readPoints(final int pointCount, final String[] toks, SchematicComponent cmp) {
	// read point i from the tokens 2*i+1 and 2*i+2
	this.points= new PlanPoint[pointCount];
	for (int i=0; i<pointCount; ++i) {
		// Point i uses tokens 2i+1 and 2i+2 and is rotated through the component before it is
		// stored, so drawing does not rotate it again.
		final float[] result = cmp.rotatePoint(Float.parseFloat(toks[2*i+1]), Float.parseFloat(toks[2*i+2]));
		this.points[i]= new PlanPoint(result[0], result[1]);
	}
}

private final void readArcPoints(final int[] posindex, final String[] toks, SchematicComponent cmp) {
	// an arc has two points, their token positions are given pairwise in posindex
	this.points= new PlanPoint[2];
	for (int l=0; l<2; ++l) {
		// posindex holds x,y token positions in pairs, so {1,2,5,6} reads point 0 from tokens 1-2
		// and point 1 from tokens 5-6.
		final int px = posindex[2*l];
		final int py = posindex[2*l+1];
		final float[] result = cmp.rotatePoint(Float.parseFloat(toks[px]), Float.parseFloat(toks[py]));
		this.points[l]= new PlanPoint(result[0], result[1]);
	}
}

private static void warnUnknownType(String firstWord, String description) {
	StringBuilder types= new StringBuilder();
	for (int i=0; i< elementTypes.length; ++i) {
		// Lists every accepted prefix so the warning shows the valid choices.
		types.append("\n - " +  elementTypes[i]);
	}
	MessageBox.show("The following drawing description contains a so-called \""+firstWord+"\":\n"+
	"\""+description+"\"\n\n" +
	"But only the following types of drawing Elements are allowed:" + types.toString(), "Please correct your library", JOptionPane.WARNING_MESSAGE);
}

public final boolean isDrawable() {
	DrawingScale.prepare();
	DrawingScale.verify();
	// A null array from an unknown type and an empty array both count as nothing to draw.
	if (this.points == null) {
		return false;
	}
	if (this.points.length == 0) {
		return false;
	}
	for (int i=0; i<this.points.length; ++i) {
		PlanPoint thisPoint= this.points[i];
		thisPoint.check();
	}
	return true;
}


} // end class
