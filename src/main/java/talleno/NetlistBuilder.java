package talleno;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JOptionPane;

import app.library.Circuit;
import app.library.AppState;
import app.library.MessageBox;
import app.library.Pin;
import app.library.TextUtil;

/**
 * builds the netlist lines of the components and constructs additional lines which allow to read
 * the current which goes through the connections of the components, specified by the .save
 * command in spice. every connection gets a current collector.
 *
 */
public final class NetlistBuilder
{
	////////////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////////////
	// netlist
	////////////////////////////////////////////////////////////////////////////////////////////////

	private LinkedList<CurrentCollector> collectors = new LinkedList<CurrentCollector>();

	/**
	 * converts a component into netlist lines. does not return <tt>null</tt>.
	 * @param p  component to convert to netlist lines
	 * @return the netlist lines
	 */
	public final String toNetlist(Circuit p)
	{
		// Components with no netlist lines, such as duplicate flags and directives, yield an empty
		// string, never null.
		String line = buildNetlist(p);
		
		if (line == null) return "";
		return line + "\n";
	}
	
	/**
	 * build the current collectors of all connections of this component, which contain the
	 * variable names that are associated to the connection.
	 * 
	 * @param component  component to build the netlist lines for
	 * 
	 * @return the netlist lines of this component, or <tt>null</tt> if there are none
	 */
	private String buildNetlist(Circuit component)
	{
		// flags, directive lines and parts whose text is all models only get zero collectors
		if (component.getKind() == 'f')
		{
			// Only the first of several flags sharing an identifier gets collectors; the rest add
			// no lines and no collectors.
			if (isUniqueFlag(component))
			{
				return registerZeroCollectors(component);
			}
			else return null;
		}
		else if (component.spiceLine.isEmpty() || TextUtil.isDirectiveLine(component.spiceLine))
		{
			return registerZeroCollectors(component);
		}
		
		
		// The device type is the lowercase first letter of the first word, e.g. "R1 a b 1k" gives
		// 'r'.
		char prefix = component.spiceLine.split(" ")[0].toLowerCase().charAt(0);
		
		SpiceDirective directive = SpiceDirective.forType(prefix);
		byte[] flags		= directive.flags;
		String template		= directive.template;
	
		// One collector per node, appended to the shared list in node order before any expansion.
		CurrentCollector[] componentCollectors = new CurrentCollector[component.getNodes().length];
		for (int i=0; i<component.getNodes().length; i++)
		{
			CurrentCollector cc = new CurrentCollector();
			collectors.add(cc);
			componentCollectors[i] = cc;
			cc.connection = component.getNodes()[i];
		}
		
		// Subcircuit calls always take the text-rewriting path, whatever their directive says.
		if (prefix == 'x') return expandSpiceText(component, componentCollectors, prefix);
		
		// components with a known directive get a .save command for their current
		if (flags != SpiceDirective.NO_ARG_FLAGS && template != "")
		{
			// two-node devices share one output vector for both connections
			if (component.getNodes().length == 2)
			{
				// Influences come before expansion because the expansion methods set only vars.
				assignInfluences(component, componentCollectors, flags);
				return expandWithLibrary(component, componentCollectors, directive);
			}
			else {
				assignInfluences(component, componentCollectors, flags);
				return expandWithPrefix(component, componentCollectors, directive);
			}
		}
		else
		{
			return expandSpiceText(component, componentCollectors, prefix);
		}
	}
	
	/**
	 * replace the names of the terminals with connections that carry the current value to be measured
	 */
	private static String expandSpiceText (Circuit component, CurrentCollector[] componentCollectors, char prefix)
	{
		// shorten
		String spicetext = component.spiceLine.trim();
		String[] spicelines = spicetext.split("\n");
		Pin[] nodes = component.getNodes();
		
		String[] fromNodes = new String[nodes.length];
		String[] internNodes = new String[nodes.length];

		for (String line : spicelines)
		{
			if (line.isEmpty()) continue;
			char firstLetter = line.charAt(0);
			if (firstLetter >= 'A' && firstLetter <= 'Z') firstLetter += 'a' - 'A'; //lowercase
			if ( firstLetter != prefix ) continue;
			
			// cut off a trailing // comment
			int commentStart = line.indexOf("//");
			// A comment at position 0 is kept, since only indexOf results above 0 are cut.
			if (commentStart > 0) line = line.substring(0, commentStart).trim();
	
			// assemble searchstring like 'C3'
			String[] components = line.split(" ");
			StringBuilder internalLine = new StringBuilder(components[0]);
			StringBuilder originalLine = new StringBuilder(components[0]);
	
			try {
				// the words after the component name are the connection values
				for (int i=0; i<fromNodes.length; i++)
				{
					// Node names are the words following the device name, in the component's node
					// order.
					fromNodes[i] = components[i+1];
					internNodes[i] = "node_intern_"+component.getName()+"_"+component.getNodes()[i].getId();
					internalLine.append(" "); internalLine.append(internNodes[i]); 
					originalLine.append(" "); originalLine.append(fromNodes[i]     );
				}
			}
			catch (IndexOutOfBoundsException e)
			{ // the amount of connections in the library does not match the amount of connections of the component
				// After this message the loop ends early; the original and internal lines keep only
				// the nodes read so far.
				MessageBox.show("missing connection arguments in the following line:\n"+line+"to match component "+component.getName(),
						"Please correct your library", JOptionPane.ERROR_MESSAGE);
			}
			// The original node list is searched for and replaced by internal node names, so each
			// pin can be re-linked through a measuring source.
			String oldValue = originalLine.toString();
			String newValue = internalLine.toString();
			
			// replace the subtext
			if ( oldValue.length() < 6 )
				System.err.println(
						"warning: replacing from-text \""+oldValue
						+"\" to \""+newValue
						+"\" in spicetext \""+spicetext
						+"\" is dangerous, because this from-text has only "+oldValue.length()
						+" chars and"
						+"and short texts are more likely to occur more than one time.");
			// String.replace changes every occurrence, which is why short search texts are warned
			// about.
			if (spicetext.contains(oldValue)) spicetext = spicetext.replace(oldValue, newValue);
			else System.err.println(
				"from-text \""+oldValue
				+"\" can not be replaced to \""+newValue
				+"\" in spicetext \""+spicetext
				+"\" because it can not be found in that spicetext"
			);
			
			// add the .save command
			for (int i=0; i<nodes.length; i++)
			{
				String alias = "vmeas_"+component.getName()+"_"+nodes[i].label;
				String internNode = internNodes[i];
				String fromNode = fromNodes[i];
				
				// A 0 V dc source between the original and internal node lets i(alias) report the
				// pin current without changing the circuit.
				spicetext += "\n"+alias	+" "+ fromNode+" "+ internNode+" "+ "dc"+" 0";
				spicetext += "\n.save i("+alias+")";
				componentCollectors[i].vars = new String[]{alias};
				// Influence 1 means the measured current is added unweighted.
				componentCollectors[i].influences = new byte[]{1};
			}
		}
		
		return spicetext;
	}
	
	/**
	 * add the additional parameter line, which triggers the creation of a (I) vector for this node
	 */
	private static String expandWithLibrary (Circuit component, CurrentCollector[] componentCollectors, SpiceDirective directive)
	{
		// shorten
		String spicetext = component.spiceLine;
		
		// all nodes share the same output vector
		String[] argNames = new String[] {TextUtil.toSpiceName(component.title)};
		
		// Both collectors share the same array instance.
		for (int i=0; i<componentCollectors.length; i++) componentCollectors[i].vars = argNames;
			
		spicetext += "\n" + directive.toSaveCommand(component);
		
		return spicetext;
	}
	
	/**
	 * add a .save command to track the input current as a vector
	 */
	private static String expandWithPrefix (Circuit component, CurrentCollector[] componentCollectors, SpiceDirective directive)
	{
		// shorten
		String spicetext = component.spiceLine;
		String argName = TextUtil.toSpiceName(component.title);
	
		// create an output vector for every node -> they will get individual value
		for (int i=0; i<componentCollectors.length; i++)
		{
			Pin node = component.getNodes()[i];
			// Each node gets its own vector name, pin label + 'ß' + the part's SPICE name, so currents
			// per terminal stay apart.
			String newArgName = node.getLabel()+'ß'+argName;
			componentCollectors[i].vars = new String[] { newArgName };
		}
		
		return spicetext + "\n"
				+ directive.toSaveCommand(component);
	}

	/**
	 * build zero colletor for every connection of this component
	 */
	private String registerZeroCollectors(Circuit component)
	{
		for (Pin node : component.getNodes())
		{
			CurrentCollector collector = new CurrentCollector();
			collector.connection = node;
			// Identity with zeroVarNames marks these collectors; evaluate tests the reference, not
			// the contents.
			collector.vars = zeroVarNames;
			collectors.add(collector);
		}
		// Always null, so the caller contributes no netlist text.
		return null;
	}
	/**
	 * Compared by reference in CurrentCollector.evaluate; do not replace this array with an equal
	 * copy.
	 */
	static String[] zeroVarNames = new String[] {"ZERO"};

	/**
	 * set the influence of every connection of this component from the given flags
	 */
	private static void assignInfluences(Circuit component, CurrentCollector[] componentCollectors, byte[] flags)
	{
		for (int i=0; i<component.getNodes().length; i++)
		{
			byte[] influence = null;
			try { // get the flag
				influence = new byte[]{flags[i]};
			} catch (IndexOutOfBoundsException e) // no flag provided for this node!
			{
				// A flags array shorter than the node count is accepted only if every entry is
				// equal; e.g. {1,1} serves a 3-node part with influence 1.
				try {   //maybe its flags array was filled with redundant data
					for (int j=0; j<flags.length; j++)
					if (flags[j] != flags[0]) throw new Exception();
					
					influence = new byte[]{flags[0]};
				}
				catch (Exception f)
				{ // the flags array really was not filled right.
					MessageBox.show("Can not extract current of" + "\n"
							+ "   component  " + component.getName() + "\n"
							+ "   connection " + component.getNodes()[i].label + "\n"
							+ "and set its influence to wires' currents to zero.",
							"Connection influence not found",
							JOptionPane.WARNING_MESSAGE);
					// A fresh one-element byte array is {0}, so this connection contributes
					// nothing.
					influence = new byte[1];
				}
			}
			componentCollectors[i].influences = influence;
		}
	}
	
	/**
	 * this method works when the spicelines have been initialised.
	 * Every collector object {@link CurrentCollector} stores the variable names
	 * that need to be added and subtracted from the spice data result vector
	 * of the corresponding spice simulation.
	 * 
	 * @param spice the data of the spice simulation
	 */
	final void resolveIndices (SpiceSimulation spice)
	{
		// Must run after all netlist lines are built, since collectors are only created then.
		for (CurrentCollector collector : collectors)
		{
			collector.varNrs = new int[collector.vars.length];
			for (int i=0; i<collector.varNrs.length; i++)
			{
				// determine the index inside the data vector of the collected varName
				collector.varNrs[i] = spice.findVariable(collector.vars[i]);
				
				// if no record is found,
				// look for the form "vmeas_<alias>_[<id>]" as "[<id>]ß<alias>"
				if (collector.varNrs[i] < 0 && collector.vars[i].startsWith("vmeas_"))
					if (collector.vars[i].contains("_[") && collector.vars[i].contains("]"))
				{
					String wireId = TextUtil.between("_[", "]", collector.vars[i]);
					String alias = TextUtil.between("vmeas_", "_[", collector.vars[i]);
					String instrId = "["+wireId+"]ß"+alias;
					collector.varNrs[i] = spice.findVariable(instrId);
					if (collector.varNrs[i] >= 0)
						collector.vars[i] = instrId;
				}
			}
		}
	}
	
	/**
	 * tests whether no earlier component has the same identifier as this flag
	 */
	private static boolean isUniqueFlag(Circuit flag)
	{
		// Only flags may be tested; other kinds are rejected outright.
		if (flag.getKind() != 'f') throw new IllegalArgumentException("cant test for single flag, when the comp to test is not flag");
		
		String markerText = flag.getIdentifier();

		// test if this marker is unique
		Iterator iterator = AppState.getMainProject().getComponents().iterator();
		while (iterator.hasNext())
		{
			Circuit test = (Circuit)iterator.next();
			// Only the parts before the flag count, so the first of equal flags stays unique.
			if (test == flag) break;
			
			String identifier = test.getIdentifier();
			if (identifier == null) continue;
			if (identifier.contentEquals(markerText))
				return false;
		}

		return true;
	}
	
	/**
	 * @param n the connection to find the collector for
	 * @return the current collector stored in this netlist, or <tt>null</tt> for named parts,
	 * sources and connections without collector
	 */
	public final CurrentCollector findCollector (Pin n)
	{
		// Named parts and sub-sheets never have collectors and return null without a warning.
		if (!n.owner.isNamed() && !n.owner.isSubSheet())
		{
			for (CurrentCollector cc : collectors)
			{
				if (cc.connection == n) return cc;
			}
			
			System.err.println("can not find collector for connection "+n.label+" of "+n.owner.getName());
			return null;
		}
		
		return null;
	}

	//end netlist
	////////////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////////////
}
