/*
 * Static checks on SPICE text. isElementName compares a name's lowercased first character with the
 * characters in elementPrefixes. isDirective compares a whole lowercased word with a fixed list of
 * dot directives.
 */
package talleno;

import app.library.TextUtil;

public abstract	class SpiceKeywords
{
	/** The first characters accepted by isElementName */
	private static char[] elementPrefixes = {};
	
	
	public static boolean isElementName(String name)
	//----------------------------------------------
	{
		// Null and blank names return false before substring runs, since substring(0, 1) would
		// fail on an empty string.
		if (name == null) return false;
		
		if (TextUtil.isBlank(name)) return false;
		
		char firstLetter = name.substring(0, 1).toLowerCase().charAt(0);
		
		if (firstLetter >= 'A' && firstLetter <= 'Z')
			firstLetter =(char)( (firstLetter - 'A') + 'a');
		
		
		for (int i = 0; i < elementPrefixes.length; i++)
		{
			if (firstLetter == elementPrefixes[i]) { return true; }
		}
		
		return false;
	}
	
	/** All valid forms of directives that usually DON'T refer to component-elements! */
	public static final String[] directives =
	{
	   ".model", ".subckt", ".ends", ".global",
	   ".include", ".lib", ".param", ".func",
	   ".csparam",
	};

	/**
	 * The whole string must match after lowercasing, with no trimming. For example, ".MODEL"
	 * matches, but ".model D1" and " .model" do not.
	 */
	public static boolean isDirective(String lookFor)
	//-----------------------------------------------
	{
		if (lookFor == null) return false;

		lookFor = lookFor.toLowerCase();

		for (String directive : SpiceKeywords.directives)
		{
			if (directive.contentEquals(lookFor)) return true;
		}

		return false;
	}
	
}
