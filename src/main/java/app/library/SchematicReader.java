/*
 * Reads one schematic sheet from disk into components and wires, then runs whole-project passes
 * that resolve library models, link labels, build and name nets and bind them to components. The
 * constructor reads the file's lines and settles the format from its first lines. Eagle and KiCad
 * 6 files then go to their own loaders; the other formats are parsed here by loadComponents and
 * loadWires. Subsheets each own a nested reader, reached through SubSheet.inner, and most passes
 * recurse into them. The net list, node counter, component count and format are static and shared
 * by every reader until resetState clears them. buildNets must run before labelNets and
 * processFlags, since both dereference each wire's net, and wires added by connectLabels join a
 * net only if it runs before buildNets.
 */
package app.library;

import talleno.ModelChooserDialog;
import talleno.SpiceKeywords;
import circuit.render.StringTables;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * One instance per sheet file; a subsheet's contents live in another instance held by that
 * SubSheet.
 */
public final class SchematicReader{

	/**
	 * The subsheet that owns this reader, or null at the top level; collectComponents and
	 * connectLabels both treat null as the top of the hierarchy.
	 */
	public final SubSheet sheet;

	private static String[] suffixes={".sch",".kicad_sch"};


	/**
	 * Lowercases and trims the absolute path, then accepts it if it ends in either suffix, so
	 * "Board.SCH" passes and "board.txt" does not.
	 */
	private static boolean isFileNameOk(File file){
		String path=file.getAbsolutePath().toLowerCase().trim();
		for(int i=0;i<2;++i) if(path.endsWith(suffixes[i])) return true;
		return false;
	}

	/**
	 * Cleared to null whenever loading fails; loadComponents, loadWires and the extract helpers
	 * test it and skip their work when it is null.
	 */
	public File file=null;


	/**
	 * Static, so the format detected by the most recent constructor applies to every reader,
	 * subsheets included.
	 */
	static private FileFormat type=FileFormat.UNKNOWN;

	public static FileFormat getType(){
		return type;
	}
	public static void setType(FileFormat value) {
		type = value;
	}

	/**
	 * Raw text lines of the file; dropped after the Eagle and KiCad 6 loaders run, and by
	 * clearLines for the whole subsheet tree.
	 */
	LinkedList lines=null;

	public final void clearLines(){
		lines=null;

		for(SchematicComponent k:components){
			if(k.isSubSheet()){
				((SubSheet)k).inner.clearLines();
			}
		}
	}

	public LinkedList<CircuitElement> wires;
	/**
	 * Static net list shared by all sheets, created on first use by addNet, buildNets or the Eagle
	 * branch.
	 */
	private static LinkedList<Net> nets;

	/**
	 * Holds Circuit, NetLabel and SubSheet entries; the collect methods tell them apart by
	 * hasValue, isNamed and isSubSheet.
	 */
	public ArrayList<SchematicComponent> components;

	public final void addWire(CircuitElement w){
		wires.add(w);
	}


	public static LinkedList<Net> getNets(){
		return nets;
	}

	static void addNet(Net net){
		if(nets==null) nets=new LinkedList<>();
		nets.add(net);
	}

	String cacheLibrary=null;
	/**
	 * Suffix for generated net names; nameNets raises it once for every net, named or not, so the
	 * numbers skip named nets.
	 */
	private static int nodeCounter=1;
	private static int componentCount = 0;

	public static void incrementNodeCounter() {
		nodeCounter += 1;
	}

	public static int getNetCount(){
		return nets.size();
	}

	public static int getComponentCount(){
		return componentCount;
	}

	/**
	 * Must run before reading another project, because the counters and nets otherwise carry over
	 * from the previous one.
	 */
	public static void resetState(){
		nodeCounter=1;
		componentCount=0;
		nets=null;
	}

	public SchematicReader(File f,SubSheet owner){
		this.sheet=owner;
		// Resets the shared format before detection; a subsheet reader constructed later
		// overwrites it again.
		type=FileFormat.UNKNOWN;
		try{
			// A wrong suffix is reported to the user and f is set to null before the read is
			// attempted.
			if(!isFileNameOk(f)){
				byte lang=Settings.get(GuiSettings.guiLang);
				MessageBox.show(StringTables.decodeText(StringTables.unreadableSchematicMessage, lang), StringTables.decodeText(StringTables.errorTitle, lang), JOptionPane.ERROR_MESSAGE, f);
				f=null;
			}
			lines=TextUtil.readLineList(f);
		}catch(FileNotFoundException e){
			MessageBox.show("There is no file at the given link:"+f.getAbsolutePath(), "Please select a different file", JOptionPane.ERROR_MESSAGE, f);
			System.err.println("There is no file at the given link:"+f.getAbsolutePath());
			// A missing file ends construction with an exception after the message, so no
			// half-built reader escapes.
			throw new NullPointerException();
		}

		String firstLine=((String)lines.getFirst()).toLowerCase();
		if(firstLine.contains("eeschema")){
			// Score voting for the newer KiCad format: positive selects version 6, negative
			// selects version 5.
			int kicad6Score=0;

			try {
				// A version number above 1000 adds a point and one from 1 to 5 removes one;
				// anything that fails to parse leaves the score alone.
				int v = Integer.parseInt(TextUtil.trimValue(SchematicPart.wordAfter("version", firstLine)));
				if(v>0){
					if(v>1000) ++kicad6Score;
					else if(v<=5) --kicad6Score;
				}
			} catch (Exception e) {

			}

			//count the parentheses in the first line
			int par=0;
			for(int k=0;k<firstLine.length();++k){
				char c=firstLine.charAt(k);
				if(c=='('||c==')') ++par;
			}
			// Each '(' or ')' counts once; two or more in the first line add a point.
			if(par>=2) ++kicad6Score;

			// A tie also selects version 6, so only a negative score picks version 5; for example,
			// version 4 with two parentheses scores -1+1=0 and is read as version 6.
			if(kicad6Score>0) type=FileFormat.EESCHEMA_6;
			else if(kicad6Score==0){
				//we could not decide, we assume KiCAD 6
				type=FileFormat.EESCHEMA_6;
			}
			else type=FileFormat.EESCHEMA_5;
		}else if(firstLine.contains("qucs")){
			type=FileFormat.QUCS;
		}else{
			// Looks for "eagle" in the first four lines only; a file with fewer lines throws on
			// get and stays UNKNOWN.
			try{
				for(int g=0;g<4;++g){
					String k=((String) lines.get(g)).toLowerCase();
					if(k.contains("eagle")){
						type=FileFormat.EAGLE;
						break;
					}
				}
			}catch(IndexOutOfBoundsException io){
				//the file has fewer than four lines
			}
		}

		if(type==FileFormat.UNKNOWN){
			// Each line adds one vote for containing '<' and one for containing '>', regardless of
			// how many times they occur.
			int vote=0;
			for(String k:(LinkedList<String>)lines){
				if(k.contains("<")) ++vote;
				if(k.contains(">")) ++vote;
			}
			// More votes than half the line count selects QUCS; for example, 10 lines with 3
			// holding both brackets give 6 > 5.
			if(vote>lines.size()*0.5f){
				type=FileFormat.QUCS;
			}else{
				type=FileFormat.UNKNOWN;
			}
		}

		DrawingScale.init();


		// Stored only after detection; the loaders below read it and may clear it on failure.
		this.file=f;

		if(type==FileFormat.EAGLE){

			// Resets the static list of distant connections before the Eagle loader fills it.
			PositionedItem.distantConnections=new LinkedList<>();

			lines=null;

			EagleLoader loader=new EagleLoader(this);
			// Each list is created just before the loader call that fills it, and nets exists
			// before loadWires runs.
			components=new ArrayList<>();
			loader.loadComponents();

			wires=new LinkedList<>();
			if(nets==null) nets=new LinkedList<>();
			loader.loadWires();
		}else if(type==FileFormat.EESCHEMA_6){
			// KiCad 6 loads wires before components, the reverse of the other branches, and drops
			// the raw lines once both are done.
			EeschemaLoader loader=new EeschemaLoader(this);
			wires=new LinkedList<>();
			loader.loadWires();
			components=new ArrayList<>();
			loader.loadComponents();
			lines=null;
		}else{
			// QUCS, KiCad 5 and any still-unknown format are parsed here; an unknown format is
			// reported inside these methods.
			loadComponents();
			loadWires();
		}
	}

	/**
	 * First pass cuts the lines into one text per component; the second pass turns each text into
	 * a SubSheet, NetLabel or Circuit.
	 */
	private void loadComponents(){
		ArrayList componentLines=null;
		ArrayList start=new ArrayList();
		ArrayList end=new ArrayList();
		if(file!=null){
			this.components=new ArrayList();
			String fullComponentLinePrefix="";
			String fullComponentLineSuffix="";

			// start and end are parallel index lists that the TextUtil calls fill; block k runs
			// from start[k] to end[k].
			TextUtil.markLines(lines, start, end);

			switch(type){
				case QUCS:
					fullComponentLinePrefix="<Components>";
					fullComponentLineSuffix="</Components>";
					TextUtil.markBlocks(lines, fullComponentLinePrefix, fullComponentLineSuffix,start,end);
					TextUtil.writeRanges(start, end, file);
					// QUCS blocks are split into one statement per component, with tags and
					// brackets removed.
					componentLines=extractBlocks(lines, fullComponentLinePrefix, fullComponentLineSuffix, start, end);
					break;
				case EESCHEMA_5:
					fullComponentLinePrefix="$Comp";
					fullComponentLineSuffix="$EndComp";
					TextUtil.markBlocks(lines, fullComponentLinePrefix, fullComponentLineSuffix,start,end);
					// Sheet blocks are marked into the same start and end lists as component
					// blocks, so extractLines returns both kinds in one list, each with its
					// delimiters.
					fullComponentLinePrefix="$Sheet";
					fullComponentLineSuffix="$EndSheet";
					TextUtil.markBlocks(lines, fullComponentLinePrefix, fullComponentLineSuffix,start,end);
					TextUtil.writeRanges(start, end, file);
					componentLines=extractLines(lines, start, end);
					break;
				// The constructor sends Eagle files to EagleLoader, so this case only throws.
				case EAGLE: throw new IllegalArgumentException();
				default:
					byte lang=Settings.get(GuiSettings.guiLang);
					MessageBox.show(StringTables.decodeText(StringTables.unreadableSchematicMessage, lang), StringTables.decodeText(StringTables.errorTitle, lang), JOptionPane.ERROR_MESSAGE);
					// Clearing file makes the second block below skip, leaving components empty.
					this.file=null;
				break;
			}
		}
		if(file!=null){
			for(String k:(ArrayList<String>)componentLines){
				String component=k;
				k=k.trim();
				boolean isSubSheet=false;

				switch(type){
					case QUCS:
						// QUCS subcircuit statements start with "Sub", with or without the opening
						// bracket.
						if(k.startsWith("<Sub ")||k.startsWith("Sub ")){
							isSubSheet=true;
						}
						break;
					case EESCHEMA_6:
						isSubSheet=false;
						break;
					case EESCHEMA_5:
						// A KiCad 5 block is a subsheet only when it both starts with $Sheet and
						// ends with $EndSheet; exactly one of the two triggers a warning and the
						// block is read as a component.
						int sheetTags=0;
						if(k.startsWith("$Sheet")) ++sheetTags;
						if(k.endsWith("$EndSheet")) ++sheetTags;
						if(sheetTags==2){
							isSubSheet=true;
						}else if(sheetTags==0){
							isSubSheet=false;
						}else{
							isSubSheet=false;
							MessageBox.show("The following text might describe a subsheet, but is ambiguous:\n\n"+component, "Warning: Ambiguous description of subsheet", JOptionPane.WARNING_MESSAGE);
						}
					break;
					// No other format reaches this switch, so this case only throws.
					default: throw new IllegalArgumentException("Can not decide whether a text is subcircuit for "+type.toString());
				}
				if(isSubSheet){
					components.add(new SubSheet(component,this));
				}else{
					// Label texts become NetLabel, every other non-sheet text a Circuit.
					if(TextUtil.isLabel(component,null)){
						components.add(new NetLabel(component,this));
					}
					else{
						components.add(new Circuit(component,this));
					}
				}
			}
			// Each text should produce exactly one component; any difference is reported and
			// clears file.
			if(componentLines.size()!=components.size()){
				byte lang=Settings.get(GuiSettings.guiLang);
				MessageBox.show(StringTables.decodeText(StringTables.unreadableSchematicMessage, lang), StringTables.decodeText(StringTables.errorTitle, lang), JOptionPane.ERROR_MESSAGE);
				this.file=null;
			}
		}
	}

	/**
	 * Gives every repeated name (compared case-insensitively) a number suffix, keeping the first
	 * occurrence unchanged.
	 */
	public final void renameDuplicateComponents(){
		LinkedList components=collectComponents(true);
		int noNameCount=1;
		// Marks entries already renamed as duplicates, so they are not processed again as
		// originals.
		boolean[] blocked = new boolean[components.size()];
		for(int i = 0; i < blocked.length; ++i){
			blocked[i] = false;
		}
		for(int i = 0; i < components.size(); ++i){
			if(blocked[i]){
				continue;
			}
			// collectComponents returns only Circuit entries, so the cast holds.
			Circuit currComp = (Circuit)components.get(i);
			String name = null;
			try{
				name = currComp.getName().toLowerCase();
			}catch(NullPointerException e){
				MessageBox.show("Warning: There is a component at position without any name \n"
							+ "at position: (" + currComp.position.x + "|" + currComp.position.y + ")\n"
							+ "Every component needs to have a name to be analyzed",
							"Warning: component without name", JOptionPane.WARNING_MESSAGE);
				currComp.setName("NONAME" + noNameCount);
				name = currComp.getName();
				++noNameCount;
			}


			LinkedList sameNameList = new LinkedList<Integer>();
			LinkedList usedNumbers = new LinkedList<Integer>();
			// Only later entries are scanned: exact matches are queued for renaming, and names of
			// the form name+digits record their number as used; for example, with name "r1", a
			// later "r12" records 2.
			for(int j = i + 1; j < components.size(); ++j){
				Circuit checkComp = (Circuit)components.get(j);
				if(checkComp != null && checkComp.getName() != null){
					String checkName = checkComp.getName().toLowerCase();
					if(name.contentEquals(checkName)){
						sameNameList.add(j);
					}
					else if(checkName.startsWith(name) && checkName.matches(Pattern.quote(name) + "[0-9]+")){
						usedNumbers.add(Integer.parseInt(checkName.substring(name.length())));
					}
				}
			}
			// Each duplicate gets its original-case name plus the number nextFreeId picks from the
			// counter and the used numbers; the counter then advances past it.
			int highestEnum = 1;
			for(int j = 0; j < sameNameList.size(); ++j){
				int idx = (Integer)sameNameList.get(j);
				highestEnum = SchematicPart.nextFreeId(highestEnum, usedNumbers);
				((Circuit)components.get(idx)).setName(((Circuit)components.get(idx)).getName() + highestEnum);
				blocked[idx] = true;
				highestEnum++;
			}
		}
	}

	/**
	 * Scans the library files for model declarations, attaches each to the circuits whose model
	 * matches, and stops as soon as every circuit has a library entry.
	 */
	public final void loadComponentLibraries(){
		boolean okay=false;

		LinkedList libraryPaths=new LinkedList();

		libraryPaths.add(AppPaths.defaultPath);
		AppPaths.addDefaults(libraryPaths);


		// The search list is replaced by the files AppPaths.collectFiles builds from the library
		// roots and the paths gathered above.
		libraryPaths=AppPaths.collectFiles(AppPaths.libraryRoots, libraryPaths);


		LinkedList components=getComponents();


		for(String path2Lib:(LinkedList<String>)libraryPaths){

			LinkedList componentDescriptionText=null;
			try{
				componentDescriptionText=TextUtil.readLineList(path2Lib);
			}catch(FileNotFoundException e){
				//missing library files are skipped
			}

			// j tracks the index of the current line; componentLineIndex keeps the index of the
			// last line holding "<Component", and that line's text is cut to begin at the tag.
			int j=-1;
			int componentLineIndex = -1;
			if(componentDescriptionText!=null){
				for(String k:(LinkedList<String>)componentDescriptionText){
					++j;
					if(k.contains("<Component")) {componentLineIndex = j; k=TextUtil.substringFrom("<Component", k, true);}

					switch(type){
						case QUCS:
							LinkedList names=null;
							if(k.contains(ComponentEntry.openTag(FileType.qucs_sch.ordinal()))){
								names=ComponentEntry.readModelNamesAt(componentDescriptionText, j,path2Lib);
								if(names!=null) for(String modname:(LinkedList<String>)names){
									addModel(modname,componentDescriptionText, componentLineIndex,components,path2Lib);
								}
								//now test whether we can stop here
								okay=true;
								for(Circuit cc:(LinkedList<Circuit>)components){
									if(cc.libraryEntry==null){
										okay=false;
										break;
									}
								}
								if(okay) return;
							}
							break;
						case EESCHEMA_5:
						case EESCHEMA_6:
							if(k.contains(ComponentEntry.openTag(FileType.eeschema_sch.ordinal()))){
								final LinkedList modelNames=ComponentEntry.readModelNamesAt(componentDescriptionText, j,path2Lib);

								// An empty or absent name list only warns; scanning continues with
								// the next line.
								if(modelNames==null||modelNames.size()==0) MessageBox.show("Component and modelname and descriptor \"L\" are missing in"
										+ "the component library at path:\n"+ path2Lib+"\n"
										+ "for the component described in lines starting at line "+componentLineIndex,
										"Missing descriptor or missing description", JOptionPane.WARNING_MESSAGE,new File(path2Lib));

								if(modelNames!=null) for(String modname:(LinkedList<String>)modelNames){
									addModel(modname,componentDescriptionText, componentLineIndex,components,path2Lib);
								}

								okay=true;
								for(Circuit cc:(LinkedList<Circuit>)components){
									if(cc.libraryEntry==null){
										okay=false;
										break;
									}
								}
								if(okay) return;
							}
							break;
						default:
						break;
					}
				}
			}
		}

		// Reached only when some circuit still lacks an entry after all libraries, and never for
		// Eagle files.
		if(!okay && type != FileFormat.EAGLE){
			//collect the components without library entry and let the user choose their models

			LinkedList unresolved=new LinkedList();
			for(Circuit c:(LinkedList<Circuit>)components){
				try{
					if(c.libraryEntry==null)
					unresolved.add(c);
				}
				catch(ClassCastException e) {  }
			}

			// The user picks models for the unresolved circuits; any still without an entry
			// afterwards closes the project and throws.
			new ModelChooserDialog(unresolved).setVisible(true);

			String missing="";
			for(SchematicComponent k:(LinkedList<SchematicComponent>)unresolved){
				try{
					if(((Circuit)k).libraryEntry==null){
						MessageBox.show("Component "+k.getName()+" modelname "+k.getModel()+" HAS NO MODEL IN LIB","ERROR",JOptionPane.ERROR_MESSAGE);
						missing+="\n"+k.getName();
						ProjectController.closeProject(false);
						throw new NullPointerException();
					}
				}
				catch(ClassCastException e){
					MessageBox.show("Component "+k.getName()+"of type '"+k.getKind()+"',"+" modelname "+k.getModel()+", HAS NO MODEL IN LIB","ERROR",JOptionPane.ERROR_MESSAGE);
					ProjectController.closeProject(false);
					throw e;
				}
			}

			if(!missing.isEmpty()) MessageBox.show("the following used components can not be found in library:"+missing,"Missing models in library",JOptionPane.ERROR_MESSAGE);
			else MessageBox.show(new byte[]{});
		}
	}

	/**
	 * Builds one CircuitElement per wire text, taken from the Wires block in QUCS or from the
	 * lines after wire headers in KiCad 5.
	 */
	private void loadWires(){
		ArrayList wireLines=null;
		if(file!=null){
			this.wires=new LinkedList();


			String openTag="";
			String closeTag="";
			ArrayList start=new ArrayList();
			ArrayList end=new ArrayList();


			switch(type){
				case QUCS:
					openTag="<Wires>";
					closeTag="</Wires>";

					TextUtil.markBlocks(lines, openTag, closeTag, start, end);
					TextUtil.writeRanges(start, end, file);
					wireLines=extractBlocks(lines,openTag,closeTag, start, end);
					break;
				case EESCHEMA_5:
					String startMark="Wire ";
					// In KiCad 5 the wire coordinates sit on the line right after a header such as
					// "Wire Wire Line".
					String endMark=" Line";
					wireLines=new ArrayList();
					boolean wanted=false;
					//the line following a wire header holds the wire
					for(String k:(LinkedList<String>)lines){
						// wanted is recomputed for every line, so only the single line following a
						// header is taken.
						if(wanted){
							wireLines.add(k);
						}
						if(k.startsWith(startMark)&&k.endsWith(endMark)){
							wanted=true;
						}else wanted=false;
					}
					break;
				// KiCad 6 wires come from EeschemaLoader, so this case only throws.
				case EESCHEMA_6: throw new IllegalArgumentException();
				default:
					System.err.println("Can not find Components because this type of Schematic file is unknown");
					byte lang=Settings.get(GuiSettings.guiLang);
					MessageBox.show(StringTables.decodeText(StringTables.unreadableSchematicMessage, lang), StringTables.decodeText(StringTables.errorTitle, lang), JOptionPane.ERROR_MESSAGE, file);
					this.file=null;
					// An unknown format is reported, clears file and aborts loading with an
					// exception.
					throw new IllegalArgumentException("can not find components");
			}

			if(wireLines.size()==0){
				MessageBox.show(new byte[]{}, new byte[]{}, JOptionPane.WARNING_MESSAGE);
			}
			for(String w:(ArrayList<String>)wireLines){
				// This reader is passed as both the owning sheet and the reader of the new wire.
				this.wires.add(new CircuitElement(w,this,this));
			}
		}
	}

	/**
	 * Joins labels that refer to each other with invisible wires named invwire_ plus the label
	 * name, and ties hierarchical labels to the matching pins of the parent sheet.
	 */
	public final void connectLabels(){
		LinkedList labels=getLabels();

		LinkedList connected=new LinkedList();
		LinkedList single=new LinkedList();

		for(int i=0;i<labels.size();++i){
			NetLabel now=(NetLabel)labels.get(i);
			boolean isConnected=false;

			// A label already joined from an earlier one is skipped; if A points at B and C, A
			// gets wires to both, and B and C are never paired directly, though all three share
			// A's wires.
			if(!connected.contains(now) && !single.contains(now)){
				// Kind 'h' marks a hierarchical label; these never set isConnected and always end
				// up in single.
				if(now.getKind()!='h'){
					for(int j=i+1;j<labels.size();++j){
						NetLabel k=(NetLabel)labels.get(j);
						if(now.pointsAt(k)){
							isConnected=true;
							connected.add(k);

							CircuitElement w=new CircuitElement(now.position.x,now.position.y,now.getSheet(),k.position.x,k.position.y,k.getSheet(),"invwire_"+now.getName());
							now.getSheet().wires.add(w);
						}
					}
				}
				else{
					Pin lowerPin=null;
					// The owning sheet of the label's reader is the SubSheet in the parent, whose
					// pins stand for the hierarchical labels.
					SubSheet s=now.getSheet().sheet; //the sheet one level above
					if(s!=null){
						for(Pin k:s.getNodes()){
							if(now.matchesPin(k)){
								CircuitElement w=new CircuitElement(now.position.x, now.position.y,now.getSheet(),k.position.x,k.position.y,s.getSheet(),"invwire_"+now.getName());
								now.getSheet().wires.add(w);
								// The far end of the new wire is registered on the parent pin, so
								// the pin counts as connected.
								k.connected.add(w.getNodes()[1]);

								if(lowerPin==null){
									lowerPin=k;
								}
								else{
									MessageBox.show("hierarchical label "+now.getName()+""+now.position.x+"|"+now.position.y+") is\nconnected to more than one connection in the sheet named\n"+s.getName()+""+s.position.x+"|"+s.position.y+")"
											,"Warning: hierarical label connected to multiple connections",JOptionPane.WARNING_MESSAGE);
								}
							}
						}
					}
					else{
						//the label is at the top sheet and can not be connected
						MessageBox.show("hierarchical label "+now.getName()+""+now.position.x+"|"+now.position.y+") can not be\nconnected, because there is no hierarcy above that labels schematic"
										,"Warning: hierarical label in first hierarchy",JOptionPane.WARNING_MESSAGE);
					}
				}
				if(isConnected){
					connected.add(now);
				}else{
					single.add(now);
				}
			}
		}
		{
			boolean mismatch=false;
			// Every label must end up in exactly one of the two lists; any other count is logged
			// and ends the method with an error.
			if(labels.size()!=connected.size()+single.size()){
				mismatch=true;
				System.err.println("total="+labels.size()+" connd="+connected.size()+" single="+single.size());
			}
			for(NetLabel k:(LinkedList<NetLabel>)labels){
				int c=0;
				if(single.contains(k)){
					++c;
				}
				if(connected.contains(k)) ++c;
				if(c!=1){
					mismatch=true;
					System.err.println(" label "+k.getName()+" is found "+c+" times!");
				}
			}
			if(mismatch){
				throw new IllegalAccessError();
			}
		}
	}

	/**
	 * Groups wires into nets by flood fill: a wire without a net starts a new one, and every wire
	 * touching a wire already in that net joins it.
	 */
	public final void buildNets(){
		if(nets==null) nets=new LinkedList<Net>();

		LinkedList todo=new LinkedList();
		final LinkedList wires=collectWires(true);

		for(int i=0;i<wires.size();++i){
			CircuitElement w=(CircuitElement)wires.get(i);

			if(w.net==null){
				Net newnet=new Net();
				newnet.addWire(w);
				// Only later wires are compared, since every earlier wire already received a net
				// in its own iteration.
				for(int j=i+1;j<wires.size();++j){
					connectWires(w,newnet,(CircuitElement)wires.get(j),todo);
				}
				while(!todo.isEmpty()){
					CircuitElement dealt=(CircuitElement)todo.getFirst();
					for(int j=i+1;j<wires.size();++j){
						CircuitElement next=(CircuitElement)wires.get(j);
						if(next.net==null){
							connectWires(dealt,newnet,next,todo);
						}
					}
					todo.removeFirst();
				}
			}
		}
		// Compares every ordered pair of wires within each net, so each pair is visited twice,
		// with no net and no queue, leaving only the effect of Pin.touches and the multi-touch
		// warning.
		for(Net f:nets){
			for(CircuitElement w:f.wires){
				for(CircuitElement v:f.wires){
					if(w!=v){
						connectWires(w,null,v,null);
					}
				}
			}
		}
	}

	/**
	 * Replaces every distant connection of the components by its single matching source
	 * and warns about sources which are not used.
	 */
	public final void resolveDistantConnections(){
		if(PositionedItem.distantConnections!=null){

			// Parallel to distantConnections: counts how many pins took each source, so sources
			// with zero can be reported.
			int usedCount[]=new int[PositionedItem.distantConnections.size()];

			for(Circuit currentComponent:(LinkedList<Circuit>)collectComponents(true)){ //go through all components
				if(currentComponent!=null&&currentComponent.getNodes()!=null){
					for(Pin conn:currentComponent.getNodes()){
						if(conn.isDistant()){
							PositionedItem source=null;
							int potentialIdx=-1;

							// Every pin marked distant must match exactly one source by label; a
							// second match or none shows a message and throws.
							for(PositionedItem potential:(LinkedList<PositionedItem>)PositionedItem.distantConnections){ //go through all global wires
								potentialIdx++;
								if(potential.getLabel().contentEquals(conn.getLabel())){
									if(source==null){
										source=potential;
										usedCount[potentialIdx]++;
									}else{
										MessageBox.show("The distant connection "+conn.distantName+" from"+conn.owner.getName()+" has more than one potential sources:"+"\n"
												+ " 1st: "+source.distantName+""+source.position.xText()+""+source.position.yText()+""+potential.distantName+""+potential.position.xText()+""+potential.position.yText()+"\n"
												+ "\n"+ "Please correct the library of that distant connection, or remove \n"+ "the wrong/unnecessary component from  the circuit."
												, "Ambigous distant connection"
												, JOptionPane.ERROR_MESSAGE
												,new File(AppPaths2.docsDir(true)+"alib_DistantConnection.html"));
										throw new NullPointerException("Error: Ambiguous distant connection named "+conn.distantName+" has multiple potentially matching sources. Can not identify the correct one.");
									}
								}
							}

							if(source==null){
								MessageBox.show("The distant connection "+conn.distantName+" from "+conn.owner.getName()+" has no potential sources.\n"
										+ "\n"+ "Please correct the library of that distant connection, or add the component which\n"+ "provides the distant connection to the circuit."
										, "No identified distant connection"
										, JOptionPane.ERROR_MESSAGE
										,new File(AppPaths2.docsDir(true)+"alib_DistantConnection.html"));
								throw new NullPointerException("Error: Not identified distant connection named "+conn.distantName);
							}

							int connIdx=-1;

							// Finds the pin's slot in the node array by identity, so the
							// replacement lands in the same position.
							for(int o=0;o<currentComponent.getNodes().length;++o){
								if(conn==currentComponent.getNodes()[o]){
									connIdx=o;
									break;
								}
							}
							if(connIdx<0){
								MessageBox.show("INTERNAL ERROR", "", JOptionPane.ERROR_MESSAGE);
								throw new NullPointerException("Error: conn_idx = "+connIdx+" no matching connection found");
							}
							// The distant pin is replaced by a new item built from the matched
							// source and this component's sheet.
							currentComponent.getNodes()[connIdx]=new PositionedItem(source,currentComponent.getSheet());

						}
					}
				}
			}
			//collect the distant connections which are not used
			String notUsed="";
			// For example, with sources VCC and GND and only VCC used by any pin, GND is listed as
			// unused.
			for(int f=0;f<usedCount.length;++f){
				if(usedCount[f]<=0){
					PositionedItem k=(PositionedItem)PositionedItem.distantConnections.get(f);
					notUsed+="    "+k.distantName+""+k.pointText()+" from component "+k.owner.getName()+"\n";
				}
			}



			if(!notUsed.isEmpty()){
				MessageBox.show("Warning: There is one or more unused distant connection in the circuit described at:\n"+file.getAbsolutePath()+"\n the unused distant connections are:"+notUsed+"\n"
						+"This is a sign that you may have forgotten to add a component that uses this distant connection"
						, "Unused distant connection. Please check your circuit for missing components"
						, JOptionPane.WARNING_MESSAGE,new File(AppPaths2.docsDir(true)+"alib_DistantConnection.html"));
			}
		}
	}

	/**
	 * Names the nets touched by global labels and warns about labels which are not connected.
	 */
	public final void labelNets(){
		LinkedList labels=getLabels();

		//label the net which is connected to it
		for(NetLabel label:(LinkedList<NetLabel>)labels){
			// Only the label's first node is used for all checks.
			if(label.getNodes().length>0){
				for(CircuitElement w:label.getSheet().wires){
					// Only global labels ('g') name a net, and placeholder names are ignored; a
					// global label "clk" names its net node_clk.
					if(Pin.touches(label.getNodes()[0],w)&&label.getKind()=='g'){
						if(!TextUtil.isPlaceholder(label.getName())){
							w.net.name="node_"+label.getName().trim();
						}
					}
				}
				// A label touching no wire end is tested against the other components' pins on the
				// same sheet; the call's result is discarded, so only its effect on the pins
				// counts.
				if(label.getNodes()[0].connected.size()==0){
					for(SchematicComponent k:label.getSheet().components){
						if(k!=label){
							for(Pin conn:k.getNodes()){
								Pin.touches(label.getNodes()[0],conn);
							}
						}
					}
				}

				if(label.getNodes()[0].connected.size()==0){
					MessageBox.show("Warning: the label "+label.getName()+""+label.position.x+"|"+label.position.y+") is not connected.\nyou need to connect it to an end of a wire, not to the center of it.\n"
							, "warning: unconnected label "+label.getName());
				}
			}
		}
	}

	/**
	 * Components with aliases are flags: the first alias names the net at the flag's single pin,
	 * and nets carrying the same flag name are merged.
	 */
	public final void processFlags(){
		LinkedList flagNets=new LinkedList();

		for(Circuit k:getComponents()){
			String[] flagNames=k.getAliases();
			if(flagNames!=null){


				boolean connected=false;

				// A flag must have exactly one pin; any other count is reported and throws.
				if(k.getNodes().length!=1){
					MessageBox.show(
							"Flag component named "+k.getName()+" of model "+k.getModel()
							+"\nhas "+k.getNodes().length+" connections"
							+"\nBut Flags must have exact one connection."
							+"\nPlease correct that in your library."
							, "Error in Library: wrong number of connections for flag"
							, JOptionPane.ERROR_MESSAGE);
					throw new IndexOutOfBoundsException();
				}

				final Pin flagPin=k.getNodes()[0];

				// Only the first wire touching the flag pin is handled, because the loop breaks
				// after it.
				for(CircuitElement w:(LinkedList<CircuitElement>)collectWires(true)){
					if(Pin.touches(flagPin, w)){
						// A net already named differently is a clash between two flags and stops
						// processing.
						if(w.net.name!=null){
							if(!w.net.name.equals(flagNames[0])){
								MessageBox.show("Two different flags are connected to each other! This is not allowed!"
										+ "\nThese two flags are "+flagNames[0]+" and "+w.net.name
										+ "\nPlease correct your schematic. See point "+flagPin.pointText(),"Flags are conneted in a wrong way",JOptionPane.ERROR_MESSAGE);
								throw new IllegalArgumentException();
							}
						}
						Net flagNet=null;

						if(w.net.name!=null){
							// Looked up only when the net already has a name, which here always
							// equals the flag name.
							flagNet=findNet(flagNets,w.net.name);
						}
						if(flagNet!=null){
							boolean doublePlug=false;

							// Wires of the stored flag net not already in this net are moved over;
							// shared wires mean the same flag sits twice on one node, which warns
							// once.
							for(CircuitElement checkSame:flagNet.wires){
								if(w.net.wires.contains(checkSame)){
									if(!doublePlug){
										MessageBox.show("It does not make sense to put the same flag more than one time at a node\n"
												+ "see the flag at: ("+flagPin.position.xText()+" | "+flagPin.position.yText()+")", "Same flag twice at same node", JOptionPane.WARNING_MESSAGE);
										doublePlug=true;
									}
									continue;
								}
								w.net.addWire(checkSame);
							}
							//a second flag of the same name on this very net keeps the net
							if(flagNet!=w.net) nets.remove(flagNet);
						}else{
							//no Flag in this network
							w.net.name=flagNames[0];
							flagNets.add(w.net);
						}
						connected=true;
						break;
					}
				}

				if(!connected){
					// With no wire touching, a flag whose pin meets another component's pin gets a
					// zero-length wire at the pin, added to the flag net of that name, which is
					// created if missing.
					if(findConnectedPart(k,flagPin)!=null){
						Net f=findNet(flagNets,flagNames[0]);

						if(f==null){
							f=new Net();
							flagNets.add(f);
							f.name=flagNames[0];
						}

						f.addWire(new CircuitElement(flagPin.position.x, flagPin.position.y,this));
						connected=true;
					}
				}

				if(!connected){
					MessageBox.show("The flag "+k.getName()+" is not connected ","Warning",JOptionPane.WARNING_MESSAGE);
				}
			}
		}
	}


	/**
	 * Names every unnamed net, either after one of its wires or as node_ with the node counter.
	 */
	public static void nameNets(){
		// Covers the nets of every sheet, since the list is static.
		for(Net k:nets){
			if(k.name==null){
				String text=null;
				// The loop stops at a wire name that passes the match test and keeps it; any other
				// outcome leaves text null.
				for(CircuitElement w:k.wires){
					text=w.getName();
					if(text!=null){
						if(text.matches("")) break;
						else text=null;
					}
				}
				if(text==null){
					text="node_"+nodeCounter;
				}else{
					//check that no other net already has this name
					boolean unique=true;
					// The name is checked against every net named so far, including those named
					// earlier in this loop; a clash stops with an exception.
					for(Iterator<Net> checknet=nets.iterator();checknet.hasNext();){
						Net n=checknet.next();
						if(n.name!=null){
							if(text.contentEquals(n.name)){
								unique=false;
								break;
							}
						}
					}

					if(!unique){
						MessageBox.show(
								"One wire is named \""+text+"\" but this name is also given to a node."
								+ "\nPlease select an other name for that wire."
								, "Illegal name for a wire."
								, JOptionPane.ERROR_MESSAGE);
						throw new IllegalArgumentException();
					}
				}
				k.name=text;
			}
			// Raised for every net, so with nets unnamed, named, unnamed and a start value of 1,
			// the generated names are node_1 and node_3.
			nodeCounter++;
		}
		int namedCount=0;
		for(Net k:nets){
			if(k.isNamed()) ++namedCount;
		}
		if(namedCount==0){
			MessageBox.show(
					new byte[]{},
					new byte[]{},
					new byte[]{});
		}
	}

	public final void attachNets(){
		LinkedList circuits=collectComponents(true);

		LinkedList nets=getNets();

		for(Circuit one: (LinkedList<Circuit>) circuits ){
			// Each circuit binds its pins to the shared net list.
			one.bindNets(nets);
			one.getNodes();
		}
	}

	public final void removeUnconnected(LinkedList omitted){
		LinkedList del=new LinkedList();
		// Components without a node array are always dropped; those with an empty one are dropped
		// only when KEEP_ZERO_CONN is off.
		final boolean dropWithoutPins= !Settings.get(BooleanPreference.KEEP_ZERO_CONN);
		for(SchematicComponent c1:components){
			if(c1.getNodes()==null||(dropWithoutPins&&c1.getNodes().length==0)) del.add(c1);
			if(c1.isSubSheet()){
				((SubSheet)c1).inner.removeUnconnected(omitted);
			}
		}
		// Removal happens after the loop, so the list is not changed while it is being iterated.
		for(SchematicComponent c1:(LinkedList<SchematicComponent>)del){
			components.remove(c1);
		}
		if(omitted!=null){
			for(SchematicComponent c1:(LinkedList<SchematicComponent>)omitted){
				components.remove(c1);
			}
		}
	}

	/**
	 * counts the components of this sheet and its subsheets
	 */
	public final void countLeafComponents(){
		// Adds to the static counter without resetting it, so resetState must run first to get a
		// fresh count; labels are not counted.
		for(SchematicComponent k:components){
			if(k.hasValue()) ++componentCount;
			else if(k.isSubSheet()){
				((SubSheet)k).inner.countLeafComponents();
			}
		}
	}



	/**
	 * Joins block k's lines from starts[k] up to but not including ends[k], with no separator,
	 * removes the tags, then splits on '>' and drops each first '<'.
	 */
	private ArrayList extractBlocks(LinkedList lines, String openTag, String closeTag,ArrayList starts,ArrayList ends){
		if(file==null) return null;
		ArrayList ret=new ArrayList();
		for(int k=0;k<starts.size();++k){
			StringBuilder cb=new StringBuilder("");
			int j=(Integer)starts.get(k);
			while(j<(Integer)ends.get(k)){
				cb.append((String)lines.get(j));
				++j;
			}
			String text=cb.toString();
			text=text.replace(openTag, "").replace(closeTag, "");
			// For example, "<Components><R R1><C C1>" becomes "<R R1><C C1>" and then the
			// statements "R R1" and "C C1"; split drops the trailing empty piece.
			String statements[]=text.split(">");
			for(int g=0;g<statements.length;++g){
				ret.add(statements[g].replaceFirst("<", "").trim());
			}
		}

		// No statements at all are reported and clear file, which makes loadComponents skip its
		// second pass.
		if(ret.size()==0){
			System.err.println("Did not find any Statements!");
			byte lang=Settings.get(GuiSettings.guiLang);
			MessageBox.show(StringTables.decodeText(StringTables.unreadableSchematicMessage, lang), StringTables.decodeText(StringTables.errorTitle, lang), JOptionPane.ERROR_MESSAGE,file);
			this.file=null;
		}
		return ret;
	}


	/**
	 * Unlike extractBlocks, the end index is included and lines are joined with newlines, so each
	 * KiCad 5 block keeps its $Comp or $Sheet delimiters.
	 */
	private ArrayList extractLines(LinkedList lines, ArrayList start, ArrayList end){
		if(file==null) return null;

		ArrayList ret=new ArrayList();
		for(int k=0;k<start.size();++k){
			StringBuilder cb=new StringBuilder("");
			int j=(Integer)start.get(k);
			while(j<=(Integer)end.get(k)){
				String l=(String)lines.get(j);
				cb.append(l+"\n");
				++j;
			}
			ret.add(cb.toString().trim());
		}

		return ret;
	}

	/**
	 * Attaches the library entry for one model name to every circuit whose model matches after
	 * both sides have ':' replaced by '_' and are normalized; for example, "Device:R" matches
	 * "Device_R".
	 */
	private void addModel(String modelname,LinkedList text,int index,LinkedList components,String path){
		ComponentEntry model=null;
		String search=modelname.replace(":", "_");
		search=TextUtil.normalize(search);
		for(SchematicComponent cc1:(LinkedList<SchematicComponent>)components){
			if(cc1.hasValue()){
				Circuit c=(Circuit)cc1;
				String compare=c.getModel().replace(":", "_");
				compare=TextUtil.normalize(compare);
				if(compare.contentEquals(search)){
					if(model==null){
						// The entry is built once per call, on the first match, and shared by all
						// matching circuits.
						model=ComponentEntry.fromDeclaration(modelname,text,index,this,path);
					}
					if(c.libraryEntry==null){
						c.setLibraryEntry(model);
					}
					else MessageBox.show("Warning: The model "+modelname+" exists more than one time in the component library."
							+ "\nSo the component "+c.getName()+" can be defined in a not expected way."
							+ "Please correct the library, so that the model just exists exactly one time only."
							, "Ambiguous definition of "+modelname
							, JOptionPane.WARNING_MESSAGE);
				}
			}
		}
	}


	private static void connectWires(CircuitElement recent, Net newnet, CircuitElement next, LinkedList todo){
		byte touch=0;

		// Tests all four pairs of end points; two wires sharing both ends count two touches.
		for(byte a=0;a<2;++a) for(byte b=0;b<2;++b) if(Pin.touches(recent.getNodes()[a],next.getNodes()[b])) ++touch;

		if(touch>0){
			// Either the net or the queue may be null, which buildNets uses for its final pairwise
			// pass.
			if(newnet!=null) newnet.addWire(next);
			if(todo!=null) todo.add(next);
			if(touch>1){
				MessageBox.show(
						"Two wires are connected directly to each other at more than one connection."
						+ "\nthis does not make sense."
						+ "\nSee at point ("+next.getNodes()[0].position.xText()+""
						+ next.getNodes()[0].position.yText()+")"
						+ "Or at point  ("
						+ next.getNodes()[1].position.xText()+""
						+ next.getNodes()[1].position.yText()+")"
						,"Weird wiring", JOptionPane.WARNING_MESSAGE);
			}
		}

	}

	/**
	 * Returns the first component on this sheet, other than c, with a pin touching the given pin,
	 * or null; subsheets are not searched.
	 */
	public final SchematicComponent findConnectedPart(SchematicComponent c,Pin pin){
		for(SchematicComponent k:components){
			if(k==c) continue;
			for(Pin other:k.getNodes()){
				if(Pin.touches(pin, other)){
					return k;
				}
			}
		}
		return null;
	}

	public final LinkedList getComponentsByName(String name){
		LinkedList list=null;
		// Every string starts with the empty string, so all components are collected.
		if(name.startsWith("")) list=collectComponents(true);
		else{
			throw new IllegalArgumentException();
		}

		LinkedList ret=new LinkedList();

		for(Circuit k:(LinkedList<Circuit>)list){
			String base=TextUtil.stripName(k.elementName).trim();
			// Keeps the circuits whose element name, once stripped, is recognised by
			// SpiceKeywords.
			if(SpiceKeywords.isElementName(base)){
				ret.add(k);
			}
		}

		return ret;
	}

	/**
	 * Returns the first net in the list whose name equals the given one, or null.
	 */
	private static Net findNet(LinkedList list,String name){
		Iterator<Net> it=list.iterator();
		Net ret;
		while(it.hasNext()){
			ret=it.next();
			if(name.contentEquals(ret.name)){
				return ret;
			}
		}
		return null;
	}


	public final LinkedList<Circuit> getComponents(){
		return collectComponents(true);
	}

	/**
	 * Flattens circuits from this sheet and all subsheets depth-first; labels are skipped and any
	 * other kind throws.
	 */
	final LinkedList collectComponents(boolean top){
		if(top&&sheet==null){
			AppState.getMainProject();
		}
		LinkedList ret=new LinkedList();
		for(SchematicComponent k:components){
			if(k.hasValue()) ret.add((Circuit)k);
			else if(k.isSubSheet()){
				SubSheet h=(SubSheet)k;
				ret.addAll(h.inner.collectComponents(false));
			}else if(k.isNamed()){
				//labels are skipped
			}else{
				MessageBox.show("cant find out type of component named "+k.getName());
				throw new IllegalArgumentException("not known component type '"+k.getKind()+"' for component"+k.getName());
			}
		}
		return ret;
	}

	/**
	 * Lists the sheet readers depth-first, each parent before its subsheets, with this reader
	 * first when includeThis is set.
	 */
	public final LinkedList getSheets(boolean includeThis){
		LinkedList ret=new LinkedList();

		if(includeThis) ret.add(this);
		for(SchematicComponent k:components){
			if(k.isSubSheet()){
				SubSheet s=(SubSheet)k;
				ret.addAll(s.inner.getSheets(true));
			}
		}
		return ret;
	}

	/**
	 * With allWires false only active wires of this sheet are kept, and the flag is passed down to
	 * the subsheets.
	 */
	public final LinkedList collectWires(boolean allWires){
		LinkedList ret=new LinkedList();
		if(!allWires){
			for(CircuitElement w:wires) if(w.active) ret.add(w);
		}else{
			ret.addAll(wires);
		}
		for(SchematicComponent k:components){
			if(k.isSubSheet()){
				SubSheet s=(SubSheet)k;
				LinkedList toAdd=s.inner.collectWires(allWires);
				LinkedList cleaned=new LinkedList();
				for(CircuitElement tod:(LinkedList<CircuitElement>)toAdd){
					// A subsheet wire already in the result is not added a second time.
					if(!ret.contains(tod)) cleaned.add(tod);
				}
				ret.addAll(cleaned);
			}
		}
		return ret;
	}

	public final LinkedList getFlags(){
		LinkedList ret=new LinkedList();
		for(SchematicComponent k:components){
			// Kind 'f' marks a flag, which is cast to Circuit.
			if(k.getKind()=='f') ret.add((Circuit)k);
			else if(k.isSubSheet()){
				SubSheet s=(SubSheet)k;
				ret.addAll(s.inner.getFlags());
			}
		}
		return ret;
	}

	public final  LinkedList getLabels(){
		LinkedList ret=new LinkedList();
		for(SchematicComponent k:components){
			// Named entries are taken as labels, searched on this sheet and all subsheets.
			if(k.isNamed()) ret.add((NetLabel)k);
			else if(k.isSubSheet()) ret.addAll(((SubSheet)k).inner.getLabels());
		}
		return ret;
	}
}
