/*
 * A table of 26 .save templates, one for each SPICE element letter a to z. forType looks up the
 * entry for a letter, ignoring case. toSaveCommand replaces SPICENAME with the circuit's SPICE
 * name. When a template contains PINNAME, it writes one copy per pin of the circuit, with that
 * pin's label filled in. An entry with an empty template yields ".save " and nothing after it.
 */
package talleno;

import app.library.Circuit;
import app.library.Pin;
import app.library.TextUtil;

final class SpiceDirective
{
	/**
	 * The .save template; SPICENAME and PINNAME get replaced
	 */
	String template;
	
	byte[]	flags;
	
	public	static final byte[] NO_ARG_FLAGS = 
	{
		63
	};
	
	public static SpiceDirective forType(char type)
	//---------------------------------------------
	{
		if (type >= 'A' && type <= 'Z')  // turn to lowercase if necessary 
			type = (char) ('a' +  type - 'A');

		int index = type - 'a';
		
		if (index < 0 || index >= SpiceDirective.TABLE.length)
			throw new IndexOutOfBoundsException("type is '" + type + "' but must be between a-z or between A-Z");
		
		return SpiceDirective.TABLE[index];
	}
	
	/**
	 * The table is filled in the static block below. That block runs when the class is
	 * initialised, so it is always done before forType can be called.
	 */
	private	static SpiceDirective[]	TABLE;
	
	static // one directive per element letter a-z
	{
		// This single array is referenced by several entries, so changing its contents would
		// change all of them.
		byte[] currentFlags = { 1, -1 };	// shared by all entries that use it
		
		TABLE = new SpiceDirective[26];
		
		// Each slot is the letter minus 'a', so slot 0 is 'a' and slot 25 is 'z'.
		TABLE['a' - 'a'] = new SpiceDirective(
			NO_ARG_FLAGS,
			"i(SPICENAME)"
		);
		TABLE['b' - 'a'] = new SpiceDirective(
				NO_ARG_FLAGS,
				""
		);
		TABLE['c' - 'a'] = new SpiceDirective(
				currentFlags,
				"@SPICENAME[i]"
		);
		TABLE['d' - 'a'] = new SpiceDirective(
				currentFlags,
				"@SPICENAME[id]"
		);
		TABLE['e' - 'a'] = new SpiceDirective(
			NO_ARG_FLAGS,
			""
		);
		TABLE['f' - 'a'] = new SpiceDirective(
			NO_ARG_FLAGS,
			""
		);
		TABLE['g' - 'a'] = new SpiceDirective(
			NO_ARG_FLAGS,
			""
		);
		TABLE['h' - 'a'] = new SpiceDirective(
			NO_ARG_FLAGS,
			""
		);
		TABLE['i' - 'a'] = new SpiceDirective(
				currentFlags,
				"@SPICENAME[current]"
		);
		TABLE['j' - 'a'] = new SpiceDirective(
				new byte[]{ 1, 1, 1 },
				"@SPICENAME[iPINNAME]"
		);
		TABLE['k' - 'a'] = new SpiceDirective(
			NO_ARG_FLAGS,
			""
		);
		TABLE['l' - 'a'] = new SpiceDirective(
				currentFlags,
				"@SPICENAME[i]"
		);
		TABLE['m' - 'a'] = new SpiceDirective(
				new byte[]{ 1, 1, 1 },
				"@SPICENAME[iPINNAME]"
		);
		TABLE['n' - 'a'] = new SpiceDirective(
			NO_ARG_FLAGS,
			""
		);
		TABLE['o' - 'a'] = new SpiceDirective(
			NO_ARG_FLAGS,
			""
		);
		TABLE['p' - 'a'] = new SpiceDirective(
			NO_ARG_FLAGS,
			""
		);
		TABLE['q' - 'a'] = new SpiceDirective(
				new byte[]{ 1, 1, 1 },
				"@SPICENAME[iPINNAME]"
		);
		TABLE['r' - 'a'] = new SpiceDirective(
				currentFlags,
				"@SPICENAME[i]"
		);
		TABLE['s' - 'a'] = new SpiceDirective(
			NO_ARG_FLAGS,
			""
		);
		TABLE['t' - 'a'] = new SpiceDirective(
			NO_ARG_FLAGS,
			""
		);
		TABLE['u' - 'a'] = new SpiceDirective(
			NO_ARG_FLAGS,
			""
		);
		TABLE['v' - 'a'] = new SpiceDirective(
				currentFlags,
				"i(SPICENAME)"
		);
		TABLE['w' - 'a'] = new SpiceDirective(
			NO_ARG_FLAGS,
			""
		);
		TABLE['x' - 'a'] = new SpiceDirective(
			NO_ARG_FLAGS,
			""
		);
		TABLE['y' - 'a'] = new SpiceDirective(
			NO_ARG_FLAGS,
			""
		);
		TABLE['z' - 'a'] = new SpiceDirective(
				new byte[]{ 1, 1, 1 },
				""
		);
	}	
	
	private SpiceDirective(byte[] flags, String template)
	//-------------------------------------------------------
	{
		this.flags 		= flags;
		this.template	= template;
	}


	/**
	 * Writes directive as specified,
	 * - renaming fields with correct SPICE names
	 * - one entry per pin of the Circuit if the template contains PINNAME
	 * @return text to be inserted in the conf file
	 */
	public String toSaveCommand(Circuit mainCircuit)
	//---------------------------------------------
	{
		// A blank SPICE name returns an empty string, so no .save line is written at all.
		String spiceName = TextUtil.toSpiceName(mainCircuit.title);
		
		if (TextUtil.isBlank(spiceName))
			return "";

		StringBuilder saveFormat = new StringBuilder(".save ");
		
		// Pins are fetched for both branches but are read only when the template contains PINNAME.
		Pin[] pins  = mainCircuit.getNodes();
			
		// SPICENAME is replaced once, then each pin label in turn, each followed by a space. For
		// example, for SPICE name "q1" and pins B, C, E the result is ".save @q1[iB] @q1[iC]
		// @q1[iE] ".
		if (template.contains("PINNAME"))
		{  String pinTemplate = template.replace("SPICENAME", spiceName);							  
		   for (Pin pin : pins)
		   { 
			  saveFormat.append(
					pinTemplate.replace("PINNAME", pin.getLabel())
			  );
			  
			  saveFormat.append(" ");
		   }
		} else
		   { saveFormat.append(
				template.replace("SPICENAME", spiceName)
			 );
		   }
		
		
		return saveFormat.toString();
	}
}
