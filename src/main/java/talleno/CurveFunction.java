package talleno;

import java.io.File;

import javax.swing.JOptionPane;

import app.library.AppPaths2;
import app.library.AppState;
import app.library.IntSetting;
import app.library.MessageBox;
import app.library.ProjectController;
import app.library.Settings;
import app.library.TextUtil;
import circuit.render.ColorScheme;

public class CurveFunction {
	
	/** the index is the function type: do not change the order */
	private static String[] typeNames = new String[]{"range", "poly", "step", "lin", "log", "ln", "const"};
	protected byte type;
	protected double[] params;
	
	private String text;
	
	/**
	 * @return: if the function fails, this value is returned*/
	public int defaultValue(){
		return 0;
	}
	
	/**
	 * get a readable string-representation of the function
	 * @return: text describing this function*/
	public final String getText(){
		if(text == null) buildText();
		return text;
	}
	
	/**
	 * evaluates the function at x
	 * @return: value of function at x, limited to -0.5*maxDefaultValue ... +0.5*maxDefaultValue*/
	public final int evaluateScaled(double x, int maxDefaultValue){
		// The half-range is truncated to int: maxDefaultValue 7 gives 3.5f, cast to 3, so results
		// lie in -3...+3.
		return evaluate(x, (int)(0.5f*maxDefaultValue));
	}
	
	/**
	 * evaluates the function at x
	 * Example: log 2 13 2 -> 13*log(x)/log(2) + 2 = 13*log_2(x) + 2
	 * @return: value of function at x, limited to -maxVal...+maxVal*/
	public final int evaluate(double x, int maxVal){
				
        double y=0;
		switch(type){
		case 6: /* const y */
			y = params[0];
			break;
		case 3: /* linear interpolation between the x/y pairs */
		{
			double x0 = params[0];
			double y0 = params[1];
			double xl = params[params.length - 2];
			double yl = params[params.length - 1];
			// Outside the x-range the curve is held flat at the first or last y instead of
			// extrapolating.
			if(x < x0){
				y = y0;
			}
			else if(x >= xl){
				y = yl;
			}
			else {
				y = Double.NaN;
				// Pairs are [x0,y0,x1,y1,...]; the loop stops two short of the end so params[i+3]
				// stays in bounds. Example: params {0,0,10,100}, x=2.5 gives fraction 0.25 and
				// y=25.
				for(int i=0; i<params.length-2; i+=2){
					if(x >=params[i] &&  x < params[i+2]){
						double fraction = (x - params[i]) / (params[i + 2] - params[i]);
						y = (1.0 - fraction)* params[i + 1] + fraction * params[i + 3];
						break;
					}
				}
				if(Double.isNaN(y)){
					System.err.println("step - fcn not defined for value " + x);
					for(int i=0; i<params.length; i+=2){
						System.err.println("    "+ i + " x=" + params[i] + " y=" + params[i + 1]);
					}
				}
			}
			break;
		}
		case 2: /* steps: y of the last x that is not larger than the given x */
		{	/* below the first x-value the minimum is used */
			// Below the first x-value the minimum -maxVal is returned, not the first y.
			if(x < params[0]) y=-maxVal;
			else {
				y=Double.NaN;
				// The loop does not break, so the last pair with x >= params[i] wins; this relies
				// on x-values being ascending, which setFromText enforces.
				for(int i=0; i<params.length; i+=2){
					if(x >=params[i]){
						y = params[i + 1];
					}
				}
				if(Double.isNaN(y)){
					System.err.println("step - fcn not defined for value " + x);
					for(int i=0; i<params.length; i+=2){
						System.err.println("    "+ i + " x=" + params[i] + " y=" + params[i + 1]);
					}
				}
			}
			break;
		}
		/* y=factor*log_base(x)+offset */
		case 4: /* logarithmus-function */
		{
			// Missing parameters fall back to base 10, factor 1, offset 0, so "log" alone is
			// log10(x).
			double base = params.length <= 0 ? 10 : params[0]; // @post: base should be larger than zero
			double factor = params.length < 2 ? 1 : params[1];
			double offset = params.length < 3 ? 0 : params[2];
			// For x <= 0 the logarithm is NaN or -Infinity; NaN returns defaultValue(), -Infinity
			// is clamped to -maxVal.
			if(base == 10) y = factor*Math.log10(x) + offset;
			else if(base == Math.E) y = factor*Math.log(x) + offset;
			else y = factor*(Math.log10(x) / Math.log10(base)) + offset;
			break;
		}
		case 0: // range: maps min...max linearly to -maxVal...+maxVal
		{
			double min = params[0];
			double max = params[1];
			// Example: min -1, max 1, maxVal 100, x=0 gives -100 + 200*1/2 = 0. setFromText refuses
			// equal min and max.
			y = -maxVal + (maxVal - (-maxVal)) * (x - min) / (max - min);
			break;
		}
		/* y= c + bx + ax^2...  -> {c=params[0]; b=params[1]; ...} */
		case 1: // polynomial
		{
			// "poly" with no parameters, which setFromText accepts, is the zero polynomial.
			y = params.length <= 0 ? 0 : params[0]; // [0] is not multiplied by x (x^0==1)
			for(int i=1; i<params.length; i++){
				y += params[i]* Math.pow(x, i);
			}
			break;
		}
		case 5:/*Math.log natural - logarithmus function*/
		{
			double factor = params.length <= 0 ? 1 : params[0];
			double offset = params.length < 2 ? 0 : params[1];
			y = factor * Math.log(x) + offset;
			break;
		}
		default:
			MessageBox.show("function type" + type + "does not have a defined function value", "ERROR", JOptionPane.ERROR_MESSAGE);
			throw new IllegalArgumentException();
		}
		// NaN has to be caught before clamping, since every comparison with NaN is false and
		// (int)NaN would give 0 silently.
		if(Double.isNaN(y)) {
			System.err.println("y value for x=" + x + " is not defined. y is set to " + defaultValue());
			return defaultValue();
		}
		// The cast truncates toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
		if(y < -maxVal)return -maxVal;
		else if(y > maxVal)return maxVal;
		else return (int) y;
	}
	
	/**
	 * generate a curve-function from textual input
	 * @param: context if context is null, the active view is used.
	 * [imin], [imax], [vmin] and [vmax] are replaced by the limits of the context
	 * @param: doDraw true: the background is redrawn
	 * @post: field text is the normalized version of text
	 * syntax: type param1 param2 ... ; pi and euler are replaced by their values
	 * @return: false if the text is not valid*/
	public final boolean setFromText(String text, SpiceSimulation context, boolean doDraw) {
		final String _VMIN = "[vmin]";
		final String _VMAX = "[vmax]";
		final String _MIN_AMP = "[imin]";
		final String _MAX_AMP = "[imax]";

		final boolean hasNoContext = context == null;
		
		// Normalisation happens before the placeholder replacement, so placeholders match only in
		// lower case.
		text = text.toLowerCase();
		text = text.replace('_', ' '); //underscores are treated as spaces
		text = TextUtil.normalize(text);
		text = text.trim();

		if(hasNoContext){
			context = AppState.getActiveView();
		}

		/* use the limits of the context, if it has some */
		if(context != null && context.getMaxCurrent() > 0){
			text = text.replace(_MIN_AMP, "-" + context.getMaxCurrent());
			text = text.replace(_MAX_AMP, context.getMaxCurrent()+"");
		}
		else {
			text = text.replace(_MIN_AMP, "-1.0");
			text = text.replace(_MAX_AMP, "1.0");
		}
		if(context != null && context.getMaxVoltage() > 0){
			text = text.replace(_VMIN, "-" + context.getMaxVoltage());
			text = text.replace(_VMAX, context.getMaxVoltage()+"");
		}
		else {
			text = text.replace(_VMIN, "-240.0");
			text = text.replace(_VMAX, "240.0");
		}

		// Parentheses, semicolons and bars act as separators, so "log(2;13;2)" splits like "log 2
		// 13 2". Leading separators would make parts[0] empty and no type would match.
		String[] parts = text.split("[ ;|()]+");
		byte type=-1;
		for(byte i=0; i<typeNames.length; i++){
			// Prefix match in table order, so a word such as "linear" is read as "lin" and "logx"
			// as "log".
			if(parts[0].startsWith(typeNames[i])) {
				type = i;
				break;
			}
		}
		// Parameters are parsed before the type is validated, so a bad number is reported even
		// when the type word is also wrong.
		double[] params = new double[parts.length-1];
		/*
		 * fill params, even though it is not sure yet, what type has to be used */

		for(int i=1; i<parts.length; i++){
			try{
				params[i-1] = Double.parseDouble(parts[i]);
			} catch (NumberFormatException nfe){
				if(parts[i].contentEquals("pi")) params[i-1] = Math.PI;
				else if(parts[i].contentEquals("euler")) params[i-1] = Math.E;
				else return reportError("The following parameter is not a correct number: " + parts[i]);
			}
		}
		if(type <0){
			String msg = "Please start the text by specifying the function type.\nYou can use one of these:";
			for(String typeName : typeNames){
				msg +="\n"+typeName;
			}
			return reportError(msg);
		}
		else {
			if(type == 0){ //"range":
				if(params.length == 1){
					// One parameter p is widened to the symmetric range -p...p.
					params = new double[]{0.0 - params[0], params[0]};
				}
				else if(params.length == 2){ 
					//correct as we need it
				}
				else {
					return reportError("range needs 1 or 2 parameters, but this text has "+ params.length);
				}
				if(params[0] == params[1]){
					return reportError("range needs two different limits, but both are " + params[0]);
				}
			}
			else if(type == 1){ //"poly": any number of parameters
				//fine -> skip
			}
			else if(type == 2 || type == 3){ //step or linear -  x -> y
				if((params.length & 1) == 1) {
					return reportError("step and lin need combinations of x- and y- values."+
							"So this should be an even number of parameters. But here we have "
							+ params.length + " params.");
				}
				else if(params.length < 2){
					return reportError("step and lin need at least one pair of x- and y- values,"+
							"so at least 2 parameters. But here we have only" + params.length + " params.");
				}
				else {
					// Strictly ascending x-values are required; the step and lin evaluation
					// depends on this order.
					for(int i=2; i<params.length; i+=2){
						if(params[i] == params[i-2]){
							return reportError("the x-value " + params[i] +  " occurs more than one time."
									+ "\nTherefor y- value is ambigous. Please select non-ambiguous text");
						}
						if(params[i] < params[i-2])
							return reportError("the x-value " + params[i] + " is smaller than the previous"
									+ " x-value" + params[i-2] + "\n Please enter the x-values in ascending order");
					}
				}
				/* check if y0,y1... are in the visibile window */
				int halfHeight =	Settings.get(IntSetting.INFOHEIGHT) / 2;
				int windowMaxY = halfHeight;
				int windowMinY = -1*halfHeight;
				
				for(int i=1; i<params.length; i+=2){
					if(params[i] > windowMaxY){
						return reportError("a given y-value is " + params[i] + "pixel, but the maximal y-value that matches this window "+
								"is 0.5*INFOHEIGHT="+windowMaxY + "pixel.\n\n(You can specify INFOHEIGHT in the settings.");
					}
					if(params[i] < windowMinY){
						return reportError("a given y-value is " + params[i] + "pixel, but the minimal y-value that matches this window "+
								"is -0.5*INFOHEIGHT="+windowMinY + "pixel.\n\n(You can specify INFOHEIGHT in the settings.");
					}
				}
			}
			else if(type == 4 || type == 5){// log or ln
				// Only log has a base in params[0]; for ln it is the factor.
				if(type == 4 && params.length > 0 && params[0] <= 0){
					return reportError("the base of a logarithmus-function must be larger than zero,"+
							" but here specified"	+ "is " + params[0]);
				}
				else if (type == 4){
					if(params.length > 3){
						return reportError("log may take up to three parameters, such as"
								+ "log (base) (factor) (offset) , but here are given " + params.length
								+ " parameters.");
					}
				}
				else if (type == 5){
					if(params.length > 2){
						return reportError("ln may take up to two parameters, such as"
								+ "ln (factor) (offset) , but here are given " + params.length + " parameters.");
					}
				}
			}
			else if(type == 6){// const 
				if(params.length != 1){
					return reportError("constant needs exactly one parameter,"+
							"but here are given " + params.length + " parameters");
				}
			}
			else throw new IllegalArgumentException("setting for ftype=" + type + " is not specified");
        }
		// Fields are assigned only after all checks pass, so a rejected text leaves the previous
		// function in place.
		this.text = text;
		this.type = type;
		this.params = params;
		
		/* show effects */
		if(doDraw) {
			ProjectController.renderBackground(ColorScheme.frameColor());
		}
        		
		return true;
	}
	
	/** builds the text from type and parameters */
	protected final void buildText(){
		// buildText prints parsed doubles, so "lin 0 1" is read back as "lin 0.0 1.0".
		text = typeNames[type];
		for(double param:params){
			text += " "+ param;
		}
				
	}

	private static boolean reportError(String msg){
		// Shows the message next to the curves help file and always returns false, so callers can
		// write "return reportError(...)".
		MessageBox.show(msg, "wrong text", JOptionPane.ERROR_MESSAGE, new File(AppPaths2.docsDir(true)+"curves.html"));
		
		return false;
	}

}
