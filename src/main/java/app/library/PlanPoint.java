package app.library;

/**
 * a point of the plan in the units of the schematic file; getX/getY give screen pixels.
 */
public class PlanPoint{
	public float x, y;

	public PlanPoint(float x,float y){
		this.x=x;
		this.y=y;
	}

	/** the x value on the screen */
	public int getX(){
		// Rounded to the nearest pixel: x 10.3 at scale 2 gives 20.6, so 21.
		return Math.round(x*DrawingScale.getScaleX());
	}

	/** the y value on the screen */
	public int getY(){
		return Math.round(y*DrawingScale.getScaleY());
	}

	public String xText(){
		return "("+x;
	}

	public String yText(){
		return "|"+y+")";
	}

	/** throws if a coordinate is no finite number */
	public void check(){
		if(Float.isNaN(x)||Float.isInfinite(x)||Float.isNaN(y)||Float.isInfinite(y)){
			throw new IllegalStateException("point without finite coordinates "+this);
		}
	}

	@Override
	public String toString(){
		// A point reads like "(1.5|2.0)".
		return xText()+yText();
	}
}
