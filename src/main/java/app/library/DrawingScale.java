package app.library;

import circuit.render.ColorScheme;

/**
 * holds the scale from the units of the schematic file to screen pixels, and the zoom.
 */
public class DrawingScale{
	/** pixels per unit of the file type, set by init */
	private static float baseX=1f, baseY=1f;
	/** the zoom in percent */
	private static int percentX=100, percentY=100;

	/** sets the base scale for the type of the file just read: Qucs pixels, KiCad mils, Eagle mm */
	public static void init(){
		switch(SchematicReader.getType()){
			case EESCHEMA_5:
			case EESCHEMA_6:
				// 0.2 pixels per mil at 100%: a 1000 mil edge is 200 pixels.
				baseX=baseY=0.2f;
				break;
			case EAGLE:
				// About 3.94 pixels per mm, so one 2.54 mm grid step is 10 pixels.
				baseX=baseY=10f/2.54f;
				break;
			default:
				// Other formats draw their units 1:1.
				baseX=baseY=1f;
		}
	}

	public static float getScaleX(){
		// E.g. KiCad at 150%: 0.2 × 150 / 100 = 0.3.
		return baseX*percentX/100f;
	}

	public static float getScaleY(){
		return baseY*percentY/100f;
	}

	/** @return the zoom in percent, as setScale takes it */
	public static int getPercentX(){
		return percentX;
	}

	public static int getPercentY(){
		return percentY;
	}

	/** sets the zoom in percent and re-renders */
	public static void setScale(int xPercent,int yPercent){
		percentX=xPercent;
		percentY=yPercent;
		ProjectController.renderBackground(ColorScheme.frameColor());
	}

	/** zooms in or out by a quarter and re-renders */
	public static void zoom(boolean in){
		// The +1 floor keeps small zooms moving: 1% × 1.25 rounds to 1, so it becomes 2. Zooming
		// out stops at 1%, never 0.
		if(in) setScale(Math.max(percentX+1,Math.round(percentX*1.25f)),Math.max(percentY+1,Math.round(percentY*1.25f)));
		else setScale(Math.max(1,Math.round(percentX*0.8f)),Math.max(1,Math.round(percentY*0.8f)));
	}

	/** makes sure a scale is set before drawing */
	public static void prepare(){
		// setScale takes any values; a zero or negative zoom is reset to 100 on both axes here.
		if(percentX<=0||percentY<=0){
			percentX=percentY=100;
		}
	}

	/** throws if the scale can not be used for drawing */
	public static void verify(){
		// A zero or NaN scale on either axis throws; the message shows both.
		if(getScaleX()==0||getScaleY()==0||Float.isNaN(getScaleX())||Float.isNaN(getScaleY())){
			throw new IllegalStateException("scale "+getScaleX()+"|"+getScaleY());
		}
	}
}
