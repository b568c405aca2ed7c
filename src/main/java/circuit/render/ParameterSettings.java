/*
 * Holds one curve function per ParameterKind and tracks whether a current-type or voltage-type
 * curve has changed since the flags were set. Curves, defaults and titles are all indexed by enum
 * ordinal. The constructor and updateParameter load each curve from its default text and then set
 * the matching flag through the V_/I_ name prefix. edit replaces a curve only when the new text
 * parses, and then re-renders the background with the frame color.
 */
package circuit.render;

import talleno.CurveFunction;
import talleno.SpiceSimulation;
import app.library.TextPreference;
import app.library.MessageBox;
import app.library.ProjectController;

/** <p>
 * Class to hold some Settings for whole stuff.
 * </p>
 *
 */
public final class ParameterSettings {


/**
 * Each row is one language and each column one ParameterKind ordinal; getTitle falls back to row 0
 * for any language index outside the rows.
 */
private static final String[][] TITLES = {
	{"voltage aqueduct height", "voltage shining wire width", "current arrow width", "current arrow thickness", "distance between current arrows"},
	{"Hoehe des Spannungs-Aquaeducts", "Leuchtintensitaet der Spannung darstellenden Lichteffekte", "Weite der Strompfeile", "Dicke der Strompfeile", "Abstand zwischen den Strompfeilen"}
};

/**
 * Default curve texts by ParameterKind ordinal; updateParameter always loads these, not the curve
 * text set through edit.
 */
private static final String[] DEFAULT_CURVES={
	"range [vmin] [vmax]",
	"range [vmin] [vmax]",
	"range [imin] [imax]",
	"constant 1",
	"constant 5"
};


public static String getDefaultSetting(final int varNumber) {
	return DEFAULT_CURVES[varNumber];
}


public static String getDefaultSetting(final ParameterKind key) {
	return DEFAULT_CURVES[key.ordinal()];
}

public static String getTitle(final int lang, final int varNumber) {
	// unknown languages fall back to the first one
	final int safeLang = lang >= 0 && lang < TITLES.length ? lang : 0;
	return TITLES[safeLang][varNumber];
}


public final void edit(final int index, final String newVal)
	{
	final CurveFunction editCurveFunction=new CurveFunction();
	// The new curve is stored only when setFromText reports success; otherwise the old curve and
	// the display stay unchanged.
	if (editCurveFunction.setFromText(newVal,null, true))
		{
		storeCurve(index, editCurveFunction);
		}
	}

private void storeCurve(final int num, final CurveFunction editCurveFunction)
	{
	curves[num]=editCurveFunction;
	ProjectController.renderBackground(ColorScheme.frameColor());
	}

public final CurveFunction getCurve(final ParameterKind key)
	{
	return curves[key.ordinal()];
	}



private final CurveFunction[] curves = new CurveFunction[ParameterKind.values().length];


public boolean currentChanged = true;

public boolean voltageChanged = true;


public ParameterSettings() {
	final ParameterKind[] kinds = ParameterKind.values();
	final TextPreference[] textSettings = TextPreference.values();
	// ParameterKind and TextPreference must list the same names in the same order, and
	// TextPreference needs at least as many entries as there are kinds.
	for (int i=0; i < kinds.length; ++i) {
		// Requires ParameterKind and TextPreference to list the same names in the same order; a
		// mismatch stops construction.
		if (kinds[i].toString().contentEquals(textSettings[i].toString()))
			{
			curves[i]= new CurveFunction();
			updateParameter(kinds[i], null);
			}
		else
			{
			MessageBox.showError("internal error: ");
			throw new IllegalArgumentException(textSettings[i].toString()+"!="+kinds[i].toString());
			}
	}
}



public final void updateParameter(final ParameterKind key, final SpiceSimulation simulation) {
	// Evaluates the default text against the given simulation, which may be null, as it is during
	// construction.
	curves[key.ordinal()].setFromText(getDefaultSetting(key.ordinal()), simulation, false);
	markChanged(key);
}

private void markChanged(ParameterKind key)
	{
	// The name prefix decides which flag is set; a name with neither prefix only writes to the
	// error stream.
	if (key.toString().startsWith("I_"))
		{
		currentChanged = true;
		}
	else  if (key.toString().startsWith("V_"))
		{
		voltageChanged = true;
		}
	else
		{
		System.err.println("e="+key.toString());
		}
	}

} // end class
