package circuit.render;

import app.library.AppState;
import app.library.BooleanPreference;
import app.library.ColorModelPreference;
import app.library.Settings;

import java.awt.Color;

/** this class is the central place to change the color scheme of the circuit diagram viewer */
public abstract class ColorScheme {

// each array holds one entry per color model

private static final Color[] SCHEME_COLORS_B_BACKGROUNDS={
	Color.WHITE,
	Color.GRAY,
	null,
	Color.BLACK
};

private static final Color[] SCHEME_COLORS_F_FOREGROUNDS={
	Color.BLACK,
	Color.BLACK,
	Color.BLACK,
	Color.WHITE
};

private static final Color[] SCHEME_COLORS_R_GRID = {
	Color.BLACK,
	Color.BLACK,
	null,
	Color.GRAY
};

// node color:
private static final Color[] SCHEME_COLORS_N_NODE = {
	Color.BLACK,
	Color.BLACK,
	Color.BLACK,
	Color.WHITE
};

// color of the frame:
private static final Color[] SCHEME_COLORS_C_FRAME=SCHEME_COLORS_B_BACKGROUNDS;
private static final Color[] SCHEME_COLORS_I_IMAGEFRAME = {
	Color.WHITE,
	Color.GRAY,
	null,
	Color.BLACK
};

// color of the pen tips:
private static final Color[] SCHEME_COLORS_P_PEN = {
	null,
	Color.GRAY,
	null,
	Color.BLACK
};


// color scheme independent colors:

// color of the cursor (the mouse cursor):
private static final String[] CURSOR_COLOR=
	{
	"#808080" // 50% gray for all colormodels
	};


// color of the dims (for small "diff" elements without size):
private static final String[] DIM_COLOR=
	{
	"#404040" // 25% gray for all colormodels
	};

// text color per color model:
private static final String[] TEXT_COLOR=
	{
	"#000000",
	"#000000",
	"#000088",
	"#FFFFFF"
	};


/** label color per color model
 */
private static final String[] LABEL_COLORS =
	{
	"#000000",
	"#0000FF",
	"#0000FF",
	"#FFFFFF"
	};



// ---------------------------------------


public static Color backgroundColor() {
	return colorFor('b');
}

public static Color foregroundColor() {
	return colorFor('f');
}

public static Color gridColor() {
	return colorFor('r');
}

public static Color nodeColor() {
	return colorFor('n');
}


public static Color frameColor() {
	if (Settings.get(BooleanPreference.TRANSPARENT_FRAME_CNS)) {
		return null; // which means: transparent
	}
	else {
		return colorFor('c');
	}
}

public static Color imageFrameColor() {
	if (Settings.get(BooleanPreference.TRANSPARENT_FRAME_IMG)) {
		return null; // which means: transparent
	}
	else {
		return colorFor('i');
	}
}

public static Color pinColor() {
	return colorFor('p');
}

// ---------------------------------------

private static Color colorFor(final char code) {
	final byte colorModel=colorModel();
	Color[] colors = null;
	if (code=='b') {
		colors=SCHEME_COLORS_B_BACKGROUNDS;
	}
	else if (code=='f') {
		colors=SCHEME_COLORS_F_FOREGROUNDS;
	}
	else if (code=='r') {
		colors=SCHEME_COLORS_R_GRID;
	}
	else if (code=='n') {
		colors=SCHEME_COLORS_N_NODE;
	}
	else if (code=='c') {
		colors=SCHEME_COLORS_C_FRAME;
	}
	else if (code=='i') {
		colors=SCHEME_COLORS_I_IMAGEFRAME;
	}
	else if (code=='p') {
		colors=SCHEME_COLORS_P_PEN;
	}
	else {
		return Color.BLACK;
	}

	// An out-of-range color model falls back to the first entry.
	try {
		return colors[colorModel];
	} catch (IndexOutOfBoundsException ex) {
		return colors[0];
	}
}


public static String labelHexCode() {
	return hexCodeFor('l');
}

public static String textHexCode() {
	return hexCodeFor('t');
}

public static String cursorHexCode() {
	return hexCodeFor('c');
}

public static String dimHexCode() {
	return hexCodeFor('d');
}

// --------------------------------------------


private static String hexCodeFor(final char code) {
	final byte colorModel=colorModel();
	String[] colors=null;
	if (code=='l') {
		colors=LABEL_COLORS;
	}
	else if (code=='c') {
		colors=CURSOR_COLOR;
	}
	else if (code=='d') {
		colors=DIM_COLOR;
	}
	else if (code=='t') {
		colors=TEXT_COLOR;
	}
	else
		{
		System.err.println("illegal argument ccs="+code);
		return "#000000";
		}

	try {
		return colors[colorModel];
	} catch (IndexOutOfBoundsException ex) {
		return colors[0];
	}
}






private static byte colorModel() {
	final byte userSelectedColorModel = Settings.getByte(ColorModelPreference.COLORMODEL);

	byte ffmpegCompatibilityLevel=0;

	if (AppState.licenseLoader!=null) {
		// Level 30 and above allows every model; below that each 10 allows one more, e.g. 25 gives
		// 2.
		ffmpegCompatibilityLevel = (byte) (AppState.licenseLoader.variant>=30 ? 127 : AppState.licenseLoader.variant/10);

		}

	// A model above the allowed level falls back to model 0.
	if ( ffmpegCompatibilityLevel < userSelectedColorModel) {
		return 0;
		}
	else
		{
		return userSelectedColorModel;
		}
}


} // end class
