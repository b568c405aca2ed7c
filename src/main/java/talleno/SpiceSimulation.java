/*
 * Builds and runs a circuit analysis through an ngspice command, or loads results from a .raw,
 * .csv or .cir file, and keeps them as a table of named, typed variables with one value per
 * simulation point. Both load paths follow the same order. They copy the form settings, fill
 * variableNames, variableTypes and values, compute voltage and current extremes and arrow scales,
 * apply drawing curves, start a ValidationThread and check the point count against the license
 * threshold. They then shorten names, run checkValues and, when modelMode is nonzero, link a
 * NetlistBuilder and WireCurrentTable to this object before ModePanel.finishAnalysis. Later
 * rendering reads results through findVariable, getValue, getElementValues and findCollector.
 */
package talleno;

import app.library.AppPaths2;
import app.library.AppState;
import app.library.Circuit;
import app.library.BooleanPreference;
import app.library.CircuitElement;
import app.library.Net;
import app.library.FileUtil;
import app.library.LicenseLoader;
import app.library.MessageBox;
import app.library.NumberPreference;
import app.library.ValidationThread;
import app.library.Pin;
import app.library.ProcessRunner;
import app.library.QuantityNames;
import app.library.SchematicReader;
import app.library.Session;
import app.library.Settings;
import app.library.SchematicPart;
import app.library.Texts;
import app.library.TextUtil;
import circuit.render.ParameterKind;
import tables.LicenseTiers;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

public final class SpiceSimulation {
    /**
     * Copied from the form's mode. Zero writes each component from its own or swept spice line and
     * builds no NetlistBuilder or WireCurrentTable; any other value generates component text with
     * NetlistBuilder and builds both helpers.
     */
    public byte modelMode;
    /**
     * Copied from the form's drawingMode; when nonzero, writeNetlist adds a .save line for every
     * non-ground net.
     */
    public byte voltageMode;
    /**
     * These three decimal counts are only copied from the form here, for readers of this object.
     */
    public byte unitDecimals;
    public byte voltageDecimals;
    public byte currentDecimals;
    /**
     * One name per row of values; after unitizeNames these are lowercase short forms such as "out"
     * for "v(out)".
     */
    public String[] variableNames;
    /**
     * Same index as variableNames. The csv loader sets "time", "voltage", "current" or "unknown";
     * the raw loader takes the type text from the file, and computeRanges only looks at "voltage"
     * and "current".
     */
    public String[] variableTypes;
    /**
     * Indexed as values[variable][point]; values[0].length is the point count handed to the
     * license threshold check.
     */
    public double[][] values;

    /**
     * -1 marks a count not yet read; parseRawFile throws if a raw header leaves either count at
     * -1.
     */
    private int variableCount = -1;
    private int pointCount = -1;
    /**
     * computeRanges starts these at zero, so the maximum is never below 0 and the minimum never
     * above 0.
     */
    private double maxVoltage;
    private double minVoltage;
    private double maxCurrent;
    private double minCurrent;
    /**
     * Drawing scale factors; computeRanges replaces them only when the matching maximum magnitude
     * is above zero, so the defaults stay for all-zero results.
     */
    public float voltageHeight   = 10.0F;
    public float voltageWidth    = 1.0F;
    public float currentWidth    = 5.0F;

    /**
     * Largest magnitude seen: with a maximum of 3 V and a minimum of -5 V this returns 5.
     */
    public double getMaxVoltage() {
        return SchematicPart.maxDouble(Math.abs(maxVoltage), Math.abs(minVoltage));
    }
    public double getMaxCurrent() {
        return SchematicPart.maxDouble(Math.abs(maxCurrent), Math.abs(minCurrent));
    }
    /**
     * Stays null when modelMode is zero, which makes findCollector return null.
     */
    NetlistBuilder netlistBuilder;
    /**
     * Built only when modelMode is nonzero; getElementValues dereferences it and needs it to
     * exist.
     */
    public WireCurrentTable wireCurrentTable;
    /**
     * Tries the schematic path first by casting the form. A form that is not an AnalysisDialog
     * fails that cast and falls through to the file path. For a real AnalysisDialog, any failure
     * of the analysis is rethrown unchanged instead of retrying as a file.
     */
    public SpiceSimulation(ModePanel inputForm){
    	try{
    		loadFromSchematic((AnalysisDialog) inputForm);
    	}
    	catch (Exception ec){
    		if (inputForm instanceof AnalysisDialog) throw ec;
    		try{
    			loadFromFile((FileSelectPanel) inputForm);
    		}
    		catch (Exception ef){
    			// Reached only when the file path also fails; a message is shown and the failure
    			// is passed on to the caller.
    			MessageBox.show(new byte[] {}, new byte[] {}, 64);
    			throw ef;
    		}
    	}
    }
	public SpiceSimulation(AnalysisDialog inputForm){
		loadFromSchematic(inputForm);
	}
    /**
     * Runs the full analysis: netlist, simulator, raw parsing, ranges, curves, checks and the
     * model-mode helpers, in that order.
     */
    private void loadFromSchematic(AnalysisDialog inputForm){
    	copySettings(inputForm);
    	// The builder has to exist before writeNetlist, whose components section calls
    	// netlistBuilder.toNetlist when modelMode is nonzero.
    	if (modelMode != 0){
            netlistBuilder = new NetlistBuilder();
        }
        File netlistFile;
        // A netlist file chosen on the form wins; otherwise a work file is named after the main
        // project file with ".cir" appended.
        if(inputForm.netlistFile != null){
        	netlistFile = inputForm.netlistFile;
        }
        else{
        	netlistFile = FileUtil.workFile(AppState.getMainProject().file.getName()+".cir");
        }
        // writeNetlist either returns the written path as a File or throws after showing a
        // message, so no netlist means no simulator run.
        netlistFile = writeNetlist(inputForm, netlistFile.getAbsolutePath());
        File rawFile;
        if(inputForm.rawFile != null){
        	rawFile = inputForm.rawFile;
        }
        else{
        	rawFile = FileUtil.workFile(AppState.getMainProject().file.getName()+".raw");
        }
        // runSimulator returns the raw path whether or not the simulator produced it; a missing
        // file is reported by parseRawFile.
        rawFile = runSimulator(netlistFile, rawFile.getAbsolutePath());
        parseRawFile(rawFile);
        computeRanges(rawFile);
        applyCurves(inputForm);
        (new ValidationThread(this)).start();
        // values[0].length is the number of simulation points; the exception carries no message.
        if (!AppState.isFfmpegReady() || !AppState.licenseLoader.checkThreshold(values[0].length)) 
           throw new IllegalArgumentException();
        // Names are shortened only after ranges and curves are set, and before resolveIndices
        // receives this object.
        unitizeNames();
        checkValues();
        if (modelMode != 0){
            netlistBuilder.resolveIndices(this);
            wireCurrentTable = new WireCurrentTable(this);
        }
        ModePanel.finishAnalysis(inputForm);
    }
    public SpiceSimulation(FileSelectPanel inputForm){
        loadFromFile(inputForm);
    }
    /**
     * Loads results from a file whose kind is chosen by its extension, then runs the same checks
     * and model-mode setup as the schematic path.
     */
    private void loadFromFile(FileSelectPanel inputForm){
    	copySettings(inputForm);
    	String filePath = inputForm.filePathField.getText();
        File rawFile = null;
        File inputFile = new File(filePath);
        // Lowercased so ".CSV" and ".csv" are treated alike; the comparisons below include the
        // leading dot.
        String extension = FileUtil.extensionOf(filePath).toLowerCase();
        if(extension.contentEquals(".csv")){         
        	// The csv loader fills the arrays directly and returns all problems as one text; a
        	// non-empty text is shown as a single warning and loading continues.
        	String originMessage = loadCsvData(inputFile);
        	if(!originMessage.isEmpty()){
        		MessageBox.show("The loaded csv-file has the following errors or incompabilities to this circuit:\n" + originMessage,
        				"Wrong or erroneous csv-file", JOptionPane.WARNING_MESSAGE);
        	}
        }
        else if(extension.contentEquals(".raw")){
        	rawFile = inputFile;
        }
        else if(extension.contentEquals(".cir")){
            // A netlist file is simulated as it stands, and its raw output goes to the project's
            // ".raw" work file.
            rawFile = runSimulator(inputFile, FileUtil.workFile(AppState.getMainProject().file.getName()+".raw").getAbsolutePath());
        }
        else{
        	MessageBox.show("wrong datatype for file at " + inputFile.getAbsolutePath(),
            		"Error: Wrong Datatype", JOptionPane.ERROR_MESSAGE, inputFile);
            throw new IllegalArgumentException("wrong datatype for file at " + inputFile.getAbsolutePath());
        }
        // rawFile is still null only on the csv path, whose data is already loaded.
        if(rawFile != null){
        	parseRawFile(rawFile);
        }
        // The selected file, not the raw file, is passed in, because it is only used in the
        // missing-values message.
        computeRanges(inputFile);
    	applyCurves(inputForm);
		(new ValidationThread(this)).start();
		if(!AppState.isFfmpegReady() || !AppState.licenseLoader.checkThreshold(values[0].length)){
			throw new IllegalArgumentException();
		}
		unitizeNames();
    	checkValues();
    	if(modelMode != 0){
    		// No netlist was written on this path, so the builder is created here and fed every
    		// component; the generated text is discarded and only the builder's state is kept for
    		// resolveIndices.
    		netlistBuilder = new NetlistBuilder();
    		for(final Circuit circuit : AppState.getMainProject().getComponents()){
    			netlistBuilder.toNetlist(circuit);
    		}
    		netlistBuilder.resolveIndices(this);
    		wireCurrentTable = new WireCurrentTable(this);
    	}
		ModePanel.finishAnalysis(inputForm);	
    }
    /**
     * The first command element sets SPICE_ASCIIRAWFILE to 1, which asks ngspice for a text raw
     * file that parseRawFile can read line by line. The result text starts with "exit=" and the
     * exit code.
     */
    private static File runSimulator(File netlistFile, String rawFilePath){
    	String exportCode = ProcessRunner.getEnv("SPICE_ASCIIRAWFILE", "1");
		String runSpiceLine = SchematicPart.buildNgspiceCommand(rawFilePath, netlistFile.getAbsolutePath());
		String result = ProcessRunner.run(new String[]{exportCode, runSpiceLine});
		String lowerResult = result.toLowerCase();
		// && binds tighter than ||: an exit code of 1 is always shown as an error, while the word
		// "error" in the output is shown only when SHOW_ANALYSIS_ERRORS is on.
		if(result.startsWith("exit=1") || 
				Settings.get(BooleanPreference.SHOW_ANALYSIS_ERRORS) && lowerResult.contains("error")){
			MessageBox.show(result,new byte[] {}, 
            		JOptionPane.ERROR_MESSAGE, new byte[] {});
		}
		else if(lowerResult.contains("warning") && Settings.get(BooleanPreference.SHOW_ANALYSIS_WARNINGS)){
        	MessageBox.show(result, new byte[] {}, 
            		JOptionPane.WARNING_MESSAGE, new byte[] {});
        }
        else if(!result.startsWith("exit=0")){
        	MessageBox.show(result, new byte[] {}, 
            		JOptionPane.PLAIN_MESSAGE);
        }
		// Returned whether or not the file exists.
		return new File(rawFilePath);
    }
    /**
     * Assembles the netlist in sections: title, options, optional node saves, an empty includes
     * header, deduplicated models, components and the analysis command with .end. Non-comment
     * lines are counted against the license's first limit; over the limit a message is shown and
     * it throws, otherwise the text is written as UTF-8 and the path is returned.
     */
    private File writeNetlist(AnalysisDialog inputForm, String netlistPath){
    	String spiceCommand = inputForm.commandField.getText(); 
    	boolean useInterpolation = inputForm.checkBox.isSelected();
        StringBuilder netlistText = new StringBuilder();
        netlistText.append(Session.getName() + 
                " Analysis for schematic " + AppState.getMainProject().file.getName() + "\n");
        netlistText.append("\n* ----- options -----\n");
        // The checkbox adds "interp" to a .options line.
        if (useInterpolation){
            netlistText.append(".options ");
            netlistText.append("interp ");
        }

        
        if (voltageMode != 0){
            netlistText.append("\n* ----- nodes -----\n");
            // Each net other than ground ("0" or "gnd", the reference node) gets ".save v(name)"
            // followed by a "//" note listing the node names at both ends of its wires.
            for (Net net : SchematicReader.getNets()){
                try{
                	if (net.name.contentEquals("0") || net.name.toLowerCase().contentEquals("gnd")){
                		continue;
                	}
                	netlistText.append(".save v(");
                	netlistText.append(net.name);
                	netlistText.append(") // ");
                	for(CircuitElement wire : net.wires){
                		netlistText.append(wire.getPins()[0].nodeName());
                		netlistText.append("-");
                		netlistText.append(wire.getPins()[1].nodeName());
                		netlistText.append(" ");
                	}
                	netlistText.append("\n");
                }
                catch (NullPointerException ne){
                	netlistText.append("\n");
                	MessageBox.show(new byte[] {}, new byte[] {}, 
                    		JOptionPane.WARNING_MESSAGE);
                }
            }
        }
        
        netlistText.append("\n* ----- includes -----\n");
                
        netlistText.append("\n* ----- models and parameters -----\n");
        LinkedList<Circuit> componentList = AppState.getMainProject().getComponents();
        LinkedList<String> usedModels = new LinkedList<String>();
        // Each model text is placeholder-substituted first; a component whose model is null yields
        // null and is skipped.
        for (final Circuit component : componentList){
        	String unknownModel = substituteAnalysis(component.model, inputForm);
            if (unknownModel == null){
        		continue;
        	}
        	LinkedList<String> unknownModelWords = TextUtil.splitWords(unknownModel);
        	boolean identical = false;
        	// An exact copy of a model already kept is dropped. Every word of the new model that
        	// also occurs in a different, already kept model shows a warning, but the new model is
        	// still appended.
        	for(String comparedModel: usedModels){
        		if(unknownModel.contentEquals(comparedModel)){
        			identical = true;
        			break;
        		}
        		LinkedList<String> comparedModelWords = TextUtil.splitWords(comparedModel);
        		for(String unknownWord: unknownModelWords){
        			for(String knownWord: comparedModelWords){
        				if(unknownWord != null && knownWord != null && unknownWord.contentEquals(knownWord)){
        					MessageBox.show("The identifier word:\""+unknownWord+
        							"\" is part of different descriptions:\n"+
        							"please use unique identifiers in the model\nsee at:\n"+unknownModel,
        							"Please correct the library", JOptionPane.WARNING_MESSAGE);
        				}
        			}
        		}
        	}
        	if(identical == false){
        		usedModels.add(unknownModel);
        		netlistText.append(unknownModel + "\n");
        	}
        }
        
        netlistText.append("\n* ----- components -----\n");
        for (final Circuit component : componentList){
        	int componentIndex = inputForm.indexOfComponent(component);
        	String unknownNetlist;
        	// With modelMode zero, a component found in the sweep list uses the sweep's spice
        	// line; otherwise only a component whose getIndividual() is null is written from its
        	// own line, and any other component is left out.
        	if(modelMode == 0){
            	if (componentIndex >= 0){
            		SweepParameter parameterAdjust = (SweepParameter) inputForm.sweepParams.get(componentIndex);
            		unknownNetlist = parameterAdjust.spiceLine;
            		unknownNetlist = substituteAnalysis(unknownNetlist, inputForm);
            		netlistText.append(unknownNetlist+"\n");
            		continue;
            	}
            	else if (component.getIndividual() == null){
            		unknownNetlist = component.spiceLine;
            		unknownNetlist = substituteAnalysis(unknownNetlist, inputForm);
            		netlistText.append(unknownNetlist+"\n");
            		continue;
        		}  
            	continue;
        	}
        	// With modelMode nonzero the builder's text is appended as returned, with no newline
        	// added here.
        	unknownNetlist = netlistBuilder.toNetlist(component);
        	unknownNetlist = substituteAnalysis(unknownNetlist, inputForm);
        	// A swept component has its default spice line replaced inside the generated text; if
        	// that line does not occur, a warning is shown and the generated text is kept
        	// unchanged.
        	if (componentIndex >= 0){
        		SweepParameter individualization = (SweepParameter) inputForm.sweepParams.get(componentIndex);
        		String defaultLine = ((Circuit) individualization.source).spiceLine;
        		if(!unknownNetlist.contains(defaultLine)){
        			MessageBox.show("missing text to individualize for simulation:\n"+
        					defaultLine+"\n in the following text:\n"+unknownNetlist, "Warning", 
        					JOptionPane.WARNING_MESSAGE);
        		}
        		else{
        			unknownNetlist = unknownNetlist.replace(defaultLine, individualization.spiceLine); 
        		}
        	}
        	netlistText.append(unknownNetlist);
        }
        netlistText.append("\n* ----- analysis -----\n");
        netlistText.append(spiceCommand);
        netlistText.append("\n.end");
        
        String netlist = netlistText.toString();
        
        // Counts every line whose trimmed form does not start with '*', so blank lines, the title,
        // options, saves, models, components and .end all count.
        int nonComments = 0;
        for (String line : netlist.split("\n")){
        	if (!line.trim().startsWith("*"))
        		nonComments++;
        }
        String errorMessage = null;
        LicenseLoader ffmpeg = AppState.licenseLoader;
        // A negative firstLimit means no limit; with a limit of 40 and 41 counted lines the
        // netlist is not written.
        if (ffmpeg.firstLimit >= 0 && nonComments > ffmpeg.firstLimit){
        	errorMessage = Texts.formatFirstLimit(nonComments, ffmpeg.firstLimit, ffmpeg.getVariantLabel());
        }
        else{
        	try{
        		// Any failure to create or write the file is shown, printed and rethrown wrapped
        		// in an IllegalArgumentException.
        		PrintWriter netlistWriter = new PrintWriter(netlistPath, "UTF-8");
        		netlistWriter.write(netlist);
        		netlistWriter.close();
        	}
        	catch (Exception e){
        		e.printStackTrace();
        		MessageBox.show(e.getMessage(), new byte[] {}, 
        	    		JOptionPane.ERROR_MESSAGE);
        		throw new IllegalArgumentException(e);
        	}
        	return new File(netlistPath);
        }
        // Reached only when the line count exceeded the limit.
        MessageBox.show(errorMessage);
        throw new IllegalArgumentException();
    }
    /**
     * Returns one entry per slot of the wire current table: null where the table has no entry,
     * otherwise that entry's current at the given simulation point.
     */
    public Double[] getElementValues(final int simulationPoint){
		Double[] result = new Double[wireCurrentTable.wireCurrents.length];
		for(int i=0; i < result.length; i++){
			if(wireCurrentTable.wireCurrents[i] == null){
				result[i] = null;
			}
			else{
				result[i] = wireCurrentTable.wireCurrents[i].computeCurrent(this, simulationPoint);
			}
		}
		return result;
	}


    public CurrentCollector findCollector(Pin pin) {
		return netlistBuilder == null ? null : netlistBuilder.findCollector(pin);
	}
	/**
	 * A name that matches no variable gives 0.0 when it is "0", the ground node, and NaN
	 * otherwise; the point index is used as given.
	 */
	public double getValue(String name, int i){
    	int column = findVariable(name);
    	if(column >= 0){
    		return values[column][i];
    	}
    	else{
    		return name.contentEquals("0")? 0.0 : Double.NaN;
    	}
    }
    public int findVariable(String name){
    	String lowerName = name.toLowerCase();
    	int column;
    	for(column = 0; column < variableNames.length; column++){
    		if(variableNames[column].toLowerCase().contentEquals(lowerName)){
    			return column;
    		}
    	}
    	// no exact match: compare the parts behind the '\u00df' separator or the prefixed short form
    	LinkedList<Integer> multiMatch = new LinkedList<Integer>();
    	String shortName = lowerName.substring(name.indexOf('\u00df')+1);
    	for(column = 0; column < variableNames.length; column++){
    		String dbName = variableNames[column].toLowerCase();
    		if(dbName.substring(dbName.indexOf('\u00df')+1).contentEquals(shortName)){
    			multiMatch.add(column);
    			continue;
    		}
    		// Matches a query such as "r_r1" against a stored "r1": 'r' + "_" + "r1" gives "r_r1".
    		char partType = lowerName.charAt(0);
    		if((partType+"_"+dbName).contentEquals(lowerName)){
    			multiMatch.add(column);
    			continue;
    		}
    	}
    	if(multiMatch.size() == 1){
    		return multiMatch.getFirst();
    	}
    	else if(multiMatch.size() > 1){
    		MessageBox.show("name of one component is ambiguous: this name is:\n"+name+"\n", 
    				"Please use correct names for component or node",
    				JOptionPane.WARNING_MESSAGE);
    		return -1;
    	}
    	else{
    		return -1;
    	}
    }
    /**
     * Reads a semicolon-separated csv file into the variable arrays and returns a text listing
     * every problem found, empty when there is none. Rows with the wrong number of fields stay at
     * 0.0, and fields that are not numeric become NaN.
     */
    private String loadCsvData(File inputFile){
    	String errorMessage = "";
    	List<String> csvLines = null;
    	try{
    		csvLines = TextUtil.readLineList(inputFile);
    	}
    	catch(FileNotFoundException e){
    		MessageBox.show("The csv-File at " + inputFile.getAbsolutePath()+" was not found.\n"
    				+"Please check that the file does exist\n",
    				 "Can not load csv file", JOptionPane.ERROR_MESSAGE, inputFile);
    		// A missing file is shown and aborts loading, unlike content problems, which are only
    		// collected.
    		throw new IllegalArgumentException("csv-file at "+inputFile.getAbsolutePath()+" can not be found:");
    	}
    	String[] title = csvLines.get(0).split(";");
    	int offset = 0;
    	// The first header cell, stripped of ':' and '.' and normalized, marks an index column
    	// when it reads "idx" or is empty; that column is then skipped in every row.
    	String name0 = title[0].replace(":", "").replace(".", "").trim().toLowerCase();
    	name0 = TextUtil.normalizeKey(TextUtil.stripNonAlnum(name0));
    	if(name0.contentEquals("idx") || name0.contentEquals("")){
    		offset += 1;
    	}
    	variableCount = title.length - offset;
    	// Every line after the header is one simulation point. For example, the header
    	// "idx;time;v(out)" gives offset 1 and two variables, and the row "0;1,5;3" stores 1.5 and
    	// 3.0 at point 0.
    	pointCount = csvLines.size()-1;
    	variableNames = new String[variableCount];
    	variableTypes = new String[variableCount];
    	values = new double[variableCount][pointCount];
    	for(int variable = 0; variable < variableCount; variable++){
    		variableNames[variable] = title[variable+offset].toLowerCase().trim();
    		if(variableNames[variable].contentEquals("time")){
    			variableTypes[variable] = "time";
    		}
    		else if(variableNames[variable].contains("v(") && variableNames[variable].endsWith(")")){
    			variableTypes[variable] = "voltage";
    			int count = 0;
    			String node = TextUtil.between("(", ")", new String[] {variableNames[variable]});
    			for(Net net : SchematicReader.getNets()){
    				if(net.name.contentEquals(node)){
    					count+=1;
    				}
    			}
    			if (count == 0){
    				errorMessage += " - node for following voltage description not found:" + variableNames[variable] + "\n";
    			}
    			else if(count != 1){
    				errorMessage += " - node for following voltage description found "+count+" times:" +
    						 variableNames[variable] + "\n";
    			}
    		}
    		else if((variableNames[variable].contains("@") && variableNames[variable].endsWith("]"))
    				|| (variableNames[variable].contains("i(") && variableNames[variable].endsWith(")"))
    				|| variableNames[variable].contains("[current]")){
    			variableTypes[variable] = "current";
    		}
    		else{
    			variableTypes[variable] = "unknown";
    			errorMessage += " - value type of "+variableNames[variable]+" is unknown"+"\n";
    		}
    	}
    	for(int index = 1; index < csvLines.size(); index++){
    		// Commas become dots so decimal commas parse; this works because fields are split on
    		// ';' only.
    		String[] data = csvLines.get(index).replace(',', '.').split(";");
    		int varCount = data.length - offset;
    		if ( varCount != variableCount){
    			errorMessage += " - data line nr "+index+" has "+varCount+" values, but header has "
    					+variableCount+" variables, line ignored\n";
    		}
    		else{
    			for (int column = offset; column < data.length; column++){
    				String field = data[column].trim();
    				try{
    					values[column-offset][index-1] = Double.parseDouble(field);
    					}
    				catch(NumberFormatException ne){
    					values[column-offset][index-1] = Double.NaN;
    					errorMessage += " - data line nr "+index+" varnr "+column+" text "+field+" is not numeric";
    				}
    			}
    		}
    	}
    	return errorMessage;
    }
    
    
    /**
     * Reads an ngspice text raw file in three phases tracked by datatype: 1 is the header up to
     * "Variables:", 2 is the variable descriptions up to "Values:", and 3 is the values. A missing
     * file is explained, with extra install help when ngspice cannot be found, and it throws.
     */
    private void parseRawFile(File inputFile){
    	List<String> rawLines = null;
    	try{
    		rawLines = TextUtil.readLineList(inputFile);
    	}
    	catch(FileNotFoundException e){
    		String message;
    		if(!SchematicPart.hasNgspice() && ! SchematicPart.fileFromBytes(AppPaths2.NGSPICE_PATH).isFile()){
    			message = "The raw-File at " + inputFile.getAbsolutePath() + 
    				" was could not be created, because the circuit simulator \"Ngspice\" is missing on this computer.\n\n"
    				+"You need to install the open source circuit simulator \"ngspice\" before you can simulate a circuit.\n"
    				+"(If ngspice is working and you have already successfully created simulations for other circuits on this computer,"
    				+"then either this circuit is wrong, or  one component has a wrong spice model in the library)";
    			MessageBox.show(message, "Can't simulate, probably because of missing ngspice", 
    					JOptionPane.ERROR_MESSAGE, inputFile, 600, 250);
    			String docPath = AppPaths2.docsDir(true) + "getting_started"+ FileUtil.separator
    					+ "install.html";
    			String message2 = "Ngspice is a circuit simulation program. " + Session.getName()
    					+ " uses Ngspice to simulate circuits.\n"
    					+"The Ngspice homepage is ngspice.sourceforge.net\nA wiki of ngspice is at "
    					+"https://en.wikipedia.org/wiki/ngspice\n"
    					+"You can download ngspice from https://sourceforge.net/projects/ngspice/files/ng-spice-rework   (*) \n ";
    			if(ProcessRunner.usesAptInstall()){
    				message2 += "or you can use the command line \"sudo apt install ngspice\"\n";
    			}
    			message2 += "also see documentation at: " + docPath + ""+
    					Session.getName()+" was written and tested with Ngspice version 32, with xspice enabled."
    					+" Newer versions of ngspice should work as well";
    			MessageBox.show(message2, "Info about ngspice", JOptionPane.PLAIN_MESSAGE, new File(docPath), 615, 180);
    		}
    		else{
    			message = "The raw-File at " + inputFile.getAbsolutePath() + " was not created.\n"
    				+"This is a sign that either:\n"
    				+" - the circuit is wrong (has a configuration that can not be solved mathematically by NGspice), or\n"
    				+" - one component has a wrong spice model in the library, or\n"
    				+" - NGspice is not correctly installed and linked to " + Session.getName() + "\n"
    				+" Because of that, the raw file could not be created for this analysis";
    			MessageBox.show(message, "Analysis of this circuit is not successful", JOptionPane.ERROR_MESSAGE, inputFile, 480, 200);
    		}
    		throw new IllegalArgumentException("RawFile at " + inputFile.getAbsolutePath() + " can not be found:");
    	}
    	// Each marker line sets the next phase and is consumed, so each phase loop starts on the
    	// line after its marker.
    	int datatype = 1;
    	String rawTitle = null;
    	String rawDate = null;
    	String rawPlotName = null;
    	String rawFlags = null;
        ComplexParserSet complexParser = null;
    	int lineNumberOffset = 0;
    	while(lineNumberOffset < rawLines.size() && datatype == 1){
    		String rawLine = rawLines.get(lineNumberOffset);
    		if(rawLine.startsWith("Title: ")){
    			rawTitle = rawLine.substring(7).trim();
    		}
    		else if(rawLine.startsWith("Date: ")){
    			rawDate = rawLine.substring(6).trim();
    		}
    		else if(rawLine.startsWith("Plotname: ")){
    			rawPlotName = rawLine.substring(10).trim();
    		}
    		else if (rawLine.startsWith("Flags: ")){
    			rawFlags = rawLine.substring(7).trim();
                // Complex flags switch value parsing to the shared complex parser from AppState,
                // which is created first if it does not exist yet.
                if(rawFlags.toLowerCase().contains("complex")){
                    if(AppState.getComplexParts() == null){
                        AppState.resetComplexParts();
                    }
                    complexParser = AppState.getComplexParts();
                }
    		}
    		else if(rawLine.startsWith("No. Variables: ")){
    			variableCount = Integer.parseInt(rawLine.substring(15).trim());
    		}
    		else if(rawLine.startsWith("No. Points: ")){
    			pointCount = Integer.parseInt(rawLine.substring(12).trim());
    		}
    		else if (rawLine.startsWith("Variables:")){
    			datatype = 2;
    		}
    		lineNumberOffset ++;
    	}
    	// Missing header descriptions are only warnings, except the two counts, whose absence is
    	// fatal just below.
    	if(rawTitle == null){
    		reportMissingDescription(inputFile, "Title: ");
    	}
    	if(rawDate == null){
    		reportMissingDescription(inputFile, "Date: ");
    	}
    	if(rawPlotName == null){
    		reportMissingDescription(inputFile, "Plotname: ");
    	}
    	if(rawFlags == null){
    		reportMissingDescription(inputFile, "Flags: ");
    	}
    	if(variableCount == -1){
    		reportMissingDescription(inputFile, "No. Variables: ");
    	}
    	if(pointCount == -1){
    		reportMissingDescription(inputFile, "No. Points:");
    	}
    	if(variableCount == -1 || pointCount == -1){
    		throw new IllegalArgumentException("RawFile at " + inputFile.getAbsolutePath() + " has no variable or point count");
    	}
    	variableNames = new String[variableCount];
    	variableTypes = new String[variableCount];
    	// The arrays are sized from the header counts, so later index errors show a mismatch
    	// between header and data.
    	values = new double[variableCount][pointCount];
    	    	
    	while(lineNumberOffset < rawLines.size() && datatype == 2){
    		String rawLine = rawLines.get(lineNumberOffset);
    		rawLine = TextUtil.cleanLine(rawLine).trim();
    		if(rawLine.startsWith("Values:")){
    			datatype = 3;
    		}
    		else{
    			// A description line reads "index name type". A capacitance-typed entry whose name
    			// contains "[current]" is retyped as "current" and loses that suffix.
    			String[] description = rawLine.split(" ");
    			try{
    				int index = Integer.parseInt(description[0]);
    				variableNames[index] = description[1];
    				variableTypes[index] = description[2];
    				if(variableTypes[index].contains("capacitance") 
    						&& variableNames[index].contains("[current]")){
    					variableTypes[index] = "current";
    					variableNames[index] = variableNames[index].replace("[current]", "");
    				}
    			}
    			catch(ArrayIndexOutOfBoundsException e){
    				String message = "In raw-File "+inputFile.getAbsolutePath()+" the line number "
    						+ (lineNumberOffset)
    						+"(+1) is malformed. This line is:\n"+rawLines.get(lineNumberOffset);
    				MessageBox.show(message, "Raw-File Variable description has an error", 
    						JOptionPane.ERROR_MESSAGE, inputFile);
    				// A line with fewer than three fields is shown as malformed and the index
    				// error is rethrown.
    				throw e;
    			}
    		}
    		lineNumberOffset++;
    	}
		// currentSimulationPoint starts at -1 so that the first point line, numbered 0, counts as
		// the expected next point.
		int currentValueIndex = 0;
		int currentSimulationPoint = -1;
		boolean tooManyLinesReported = false;
		boolean tooFewLinesReported = false;
    	while(lineNumberOffset < rawLines.size() && datatype == 3){
    		String rawLine = rawLines.get(lineNumberOffset);
    		rawLine = TextUtil.cleanLine(rawLine).trim();
    		String[] splittedLine = rawLine.split(" ");
    		// A single field is the next variable of the current point. For example, "0 1e-3",
    		// "2.5" and "0.1" give values[0][0]=1e-3, values[1][0]=2.5 and values[2][0]=0.1.
    		if (splittedLine.length == 1){
    			currentValueIndex += 1;
    			try{
    				if (complexParser != null){
                        values[currentValueIndex][currentSimulationPoint] =
                                complexParser.parse(rawLine, this, currentValueIndex);
                    }
                    else{
                        values[currentValueIndex][currentSimulationPoint] =
                                Double.parseDouble(rawLine);
                    }
    			}
    			catch(IndexOutOfBoundsException e){
    				// More values than variables for one point are reported once per file and the
    				// extra value is dropped.
    				if ( !tooManyLinesReported && variableCount > 0 && currentValueIndex >= (variableCount)){
    					tooManyLinesReported = MessageBox.showWarningOnce(
    					   "The raw-file contains more lines than would be expected:\n"
    						+ "there are "+variableCount+" variables, but at least "+(currentValueIndex+1)+
    						" values\nfor point nr" + currentSimulationPoint + ". See also line nr "+lineNumberOffset+
    						" in the raw-file:\n" + rawLine, "More lines than variables", inputFile);
    				}
    			}
    			catch(Exception e){
    				// Other parse failures raise reportRawError, which throws, unless the line
    				// starts with "Values".
    				if(!rawLine.startsWith("Values"))
    				   reportRawError(inputFile, lineNumberOffset, rawLines);
    			}
    		}
    		else if(splittedLine.length == 2){
    			int valueNumber = Integer.parseInt(splittedLine[0]);
    			if(valueNumber != currentSimulationPoint+1){
    					String message = "in the rawFile"+inputFile.getAbsolutePath()+
    							" in Line number "+lineNumberOffset+"the Value number \n"+
    							valueNumber + "is described, but before the Value number "+
    							currentSimulationPoint+"was described.\n"+
    							"This is unusual, because normally the Value number are increasing by one.";
    					MessageBox.show(message, "Unusual value index in raw-File",
    							JOptionPane.WARNING_MESSAGE, inputFile);
    			}
    			currentSimulationPoint = valueNumber;
    			currentValueIndex = 0;
    			try{
                    if(complexParser != null){
                        values[currentValueIndex][currentSimulationPoint] =
                            complexParser.parse(splittedLine[1], this, 0);
                    }
                    else{
                        values[currentValueIndex][currentSimulationPoint] =
                            Double.parseDouble(splittedLine[1]);
                    }
    			}
    			catch(java.lang.NumberFormatException e){
    				reportRawError(inputFile, lineNumberOffset, rawLines);
    			}
    			catch(ArrayIndexOutOfBoundsException ae){
    				// A point number beyond the allocated points means No. Points was too small;
    				// this is reported once and parsing goes on. Any other index error is fatal.
    				if(currentSimulationPoint >= values[0].length){
    					if ( ! tooFewLinesReported){
    						String pathToDocRawFile = AppPaths2.docsDir(true) +"rawfile.html";
    						tooFewLinesReported = MessageBox.showErrorOnce(
    								"Parameter No.Points="+pointCount+
    								" is wrong in raw-file at path:\n"+inputFile.getAbsolutePath(), "Error in rawfile", 
    								JOptionPane.WARNING_MESSAGE, 
    								new File(pathToDocRawFile));
    					}
    				}
    				else{
    					reportRawError(inputFile, lineNumberOffset, rawLines);
    				}
    			}
    		}
    		else{
    			// Lines with more fields are accepted silently when they end with, or contain in
    			// brackets, one of the first four QuantityNames.unitNames entries; otherwise a
    			// warning is shown.
    			String suffix = null;
    			String[] suffixes = QuantityNames.unitNames;
    			for (int suffixIndex = 0; suffixIndex < 4; suffixIndex++){
    				String checkedSuffix = suffixes[suffixIndex];
    				if(rawLine.endsWith(checkedSuffix) || rawLine.contains("["+checkedSuffix+"]")){
    					suffix = checkedSuffix;
    					break;
    				}
    					
    			}
    			if(suffix == null){
    				MessageBox.show("for raw Values section only one or two values are allowed per line."
    						+ " But in line number "+lineNumberOffset+
    						" there are "+splittedLine.length+" texts. This line is:\n"+
    						rawLines.get(lineNumberOffset),
    						"Raw-File value description "+currentValueIndex+" has an error", 
    						JOptionPane.WARNING_MESSAGE, inputFile);
    			}
    		}
    		lineNumberOffset++;
    	}
    }
    private void unitizeNames(){
    	for(int column = 0; column < variableNames.length; column++){
    		String value = variableNames[column].trim().toLowerCase();
    		int beta = '\u00df';
    		if(value.indexOf(beta) >= 0){
    			MessageBox.show("Warning: the spicetext of a component contains the unusual letter \"\u00df\"\n" +
    					"This can lead to inexpected behaviour.\n" +
    					"Please remove that letter from the description in the library\n"+
    					"The mentioned Spicetext is:\n" + value,
    					"Unusual letter in Spice definition in a component", JOptionPane.WARNING_MESSAGE);
    			
    		}
    		if (value.contentEquals("time")){
    			continue;
    		}
    		String suffix = "[current]";
    		if(value.startsWith("v(")){
    			variableNames[column] = value.substring(2,value.length()-1);
    		}
    		else if(value.endsWith(suffix)){
    			int suffixPlace = value.indexOf(suffix);
    			variableNames[column] = value.substring(0, suffixPlace);
    			if (variableNames[column].startsWith("@")){
        			variableNames[column] = variableNames[column].substring(1);
        		}
    			else{
    				System.err.println("Analysis warning: weird I-val type c description:"+value);
    			}
    		}
    		else if(value.endsWith("[i]")){
    			int suffixPlace = value.indexOf("[i]");
    			variableNames[column] = value.substring(0, suffixPlace);
    			if(variableNames[column].startsWith("@")){
        			variableNames[column] = variableNames[column].substring(1);
        		}
    			else{
    				System.err.println("Analysis warning: weird I-val type i description:"+value);
    			}
    		}
    		else if(value.startsWith("i(")){ 
    			if(value.startsWith("i(@")){
    				if(value.endsWith("[i])")){
    					variableNames[column] = value.substring(3,value.length()-4);
    				}
    				else{
    					int openPos = value.indexOf("[i");
    					if(openPos > 0){
    						int closePos = value.indexOf("])");
    						if (closePos > openPos){
        						variableNames[column] = value.substring(openPos+2, closePos) + '\u00df'
        								+ value.substring(3,openPos);
        					}
        					else{
        						System.err.println("Analysis warning: close bracket before opening"); 
        					}
    					}
    				}
    			}
    			else if(value.startsWith("i(") && value.endsWith(")")){
    				variableNames[column] = value.substring(2,value.length()-1);
    				variableNames[column] = variableNames[column].replace('@', '\u00df');
    			}
    			else{
    				System.err.println("Analysis warning: unknown I-val type:"+value);
    			}
    		}
    		else{
    			System.err.println("Analysis warning: unknown description type:"+value);
    		}
    	}
    }
    /**
     * Has to run first in both load paths, because modelMode and voltageMode steer writeNetlist
     * and the model-mode setup.
     */
    private void copySettings(ModePanel form){
    	modelMode = form.mode;
    	voltageMode = form.drawingMode;
    	unitDecimals = form.getUnitDecimals();
    	voltageDecimals = form.getVoltageDecimals();
    	currentDecimals = form.getCurrentDecimals();
    }
    /**
     * Finds the extremes of every "voltage" and "current" row and scales the arrows so that the
     * largest magnitude maps to the preference size. For example, voltages 2, -3 and 1 give
     * maxForArrow 3 and voltageHeight = MAX_VOLT_HEIGHT / 3. A magnitude of zero leaves the
     * previous scales in place and avoids dividing by zero.
     */
    private void computeRanges(File inputFile){
    	maxVoltage = 0;
    	minVoltage = 0;
    	maxCurrent = 0;
    	minCurrent = 0;
    	for (int i=0; i < values.length; i++){
			if(variableTypes[i].equals("voltage")){
				for(int j=0; j < values[i].length; j++){
					double voltage = values[i][j];
					if(voltage > maxVoltage){
						maxVoltage = voltage;
					}
					else if(voltage < minVoltage){
						minVoltage = voltage;
					}
				}
			}
		}
    	for (int i=0; i < values.length; i++){
			if(variableTypes[i].equals("current")){
				for(int j=0; j < values[i].length; j++){
					double current = values[i][j];
					if(current > maxCurrent){
						maxCurrent = current;
					}
					else if(current < minCurrent){
						minCurrent = current;
					}
				}
			}
		}
    	double maxForArrow = SchematicPart.maxDouble(-1.0*minVoltage, maxVoltage);
    	if(maxForArrow > 0){
    		voltageHeight = (float)(Settings.get(NumberPreference.MAX_VOLT_HEIGHT)/maxForArrow);
    		voltageWidth = (float)(Settings.get(NumberPreference.MAX_VOLT_WIDTH)/maxForArrow);
    	}
    	maxForArrow = SchematicPart.maxDouble(-1.0*minCurrent, maxCurrent);
    	if(maxForArrow > 0){
    		currentWidth = (float)(Settings.get(NumberPreference.MAX_AMP_ARRWIDTH)/maxForArrow);
    	}
    	// Warns when the last row of values was never allocated.
    	if(values[values.length-1] == null){
        	MessageBox.show("in the rawFile"+inputFile.getAbsolutePath()+
        			" some values are missing.\n"+"the rawFile is incomplete.",
        			"Missing values in raw-File", 
        			JOptionPane.WARNING_MESSAGE, inputFile);
    	}
    }
    /**
     * Refreshes the drawing settings for each ParameterKind: kinds whose names start with "I_"
     * when currents are drawn, and kinds starting with "V_" when voltages are drawn. Any other
     * kind is logged. Nothing happens when neither box is ticked.
     */
    private void applyCurves(ModePanel form){
    	boolean drawVoltage = form.voltageBox.isSelected();
    	boolean drawCurrent = form.currentBox.isSelected();
    	if(!(drawVoltage || drawCurrent)){
    		return;
    	}
        for(ParameterKind type : ParameterKind.values()){
        	if(type.toString().startsWith("I_")){
	        	if(drawCurrent){
	        		AppState.getSettings().updateParameter(type,this);
	        	}
        	}
        	else if(type.toString().startsWith("V_")){
        		if(drawVoltage){
        			AppState.getSettings().updateParameter(type,this);
        		}
        	}
        	else{
        		System.err.println("can not set drawing curve for " + type.toString());
        	}
        }
    }
    // compares the string tables with the stored sums and clears the results on a mismatch
    private boolean checkValues(){
    	// For each of seven indices, four LicenseTiers values and one offsetTable entry are summed
    	// and compared with the stored total at that index. Any mismatch or exception marks the
    	// check as failed and clears all names and values; the callers ignore the returned flag.
    	int[] checkSums = new int[]{5070, 10181, 20392, 50763, 101574, 506085, 94};
    	boolean valid = true;
        for (int arrayIndex = 0; arrayIndex < 7; arrayIndex++){
            try{
                int checker = LicenseTiers.pairValueA(arrayIndex) + LicenseTiers.pairValueB(arrayIndex) +
                        LicenseTiers.scaleCode(arrayIndex) + LicenseTiers.pairValueC(arrayIndex) +
                        LicenseTiers.offsetTable[arrayIndex];
                if (checker != checkSums[arrayIndex])
                       valid = false;
            }
            catch (Exception e){
                valid = false;
            }
        }
        if (!valid){
        	clearValues();
        }
        return valid;
    }
	/**
	 * Keeps the array sizes but blanks every name and zeroes every value, so named lookups no
	 * longer find the simulated variables.
	 */
	public void clearValues() {
		for(int index = 0; index < variableNames.length; index++){
			variableNames[index] = "";
		}
		for (int index1 = 0; index1 < values.length; index1++){
			for(int index2 = 0; index2 < values[index1].length; index2++){
				values[index1][index2] = 0.0;
			}
		}
	}
	/**
	 * Fills placeholders in a netlist or model line from the form. "[analysis_type]" becomes the
	 * whole command. For .tran, the first three split parameters fill start time, time step and
	 * end time; for .ac, the first four fill the frequency start, step, end and type. A null line
	 * returns null, and any other command throws.
	 */
	private static String substituteAnalysis(String line, AnalysisDialog inputForm){
		if (line == null) return null;
    	String[] analysis = inputForm.splitTimeParameters();
    	String commandField = inputForm.commandField.getText();
    	String spiceText = line.replace("[analysis_type]", commandField);
    	if (commandField.startsWith(".tran")){
    		spiceText = spiceText.replace("[starttime]", analysis[0])
    		.replace("[timestep]", analysis[1])
    		.replace("[endtime]", analysis[2]);
    	}
    	else if(commandField.startsWith(".ac")){
    		spiceText = spiceText.replace("[frequencystart]", analysis[0])
    		.replace("[frequencystep]", analysis[1])
    		.replace("[frequencyend]", analysis[2])
    		.replace("[frequencytype]", analysis[3]);
    	}
    	else{
    		throw new IllegalArgumentException();
    	}		
    	return spiceText;
    }
	/**
	 * Shows the raw file line that could not be parsed and always throws, which ends parsing.
	 */
	private static void reportRawError(File rawFile, int lineNumber, List<String> rawLines){
		String message = "in the rawFile "+rawFile.getAbsolutePath()+
				" in Line number "+lineNumber+" there is an error.\n"+
				"that line is called:\n"+ rawLines.get(lineNumber);
		MessageBox.show(message, "Raw-file has an error",
				JOptionPane.ERROR_MESSAGE, rawFile);
		throw new IllegalArgumentException(message);
	}
    /**
     * Only warns; whether the missing entry is fatal is decided by the caller.
     */
    private static void reportMissingDescription(File inputFile, String missingDescription){
    	MessageBox.show("in the rawFile"+inputFile.getAbsolutePath()+
    			" the Description starting\n with \""+missingDescription+"\" is missing", 
    			"Missing description in raw-File", 
    			JOptionPane.WARNING_MESSAGE, inputFile);
    }
}
