/*
 * Copies symbol library files (.lib and .kicad_sym) from a source file or directory to a target,
 * keeping only the components that are also found in the known library files, and filters the
 * matching .dcm documentation files the same way. transferLibraries drives the work: it pairs each
 * source file with a target file, then sends .lib files through collectDefinitions and .kicad_sym
 * files through filterComponentLines. Both look components up with findComponents, which scans
 * every known library line by line. For .lib files, the names kept are collected in a list that
 * then decides which $CMP blocks of the .dcm file are written. shouldTransfer asks the user to
 * confirm before a transfer, and ensureLibraryList opens or creates the list of external
 * libraries.
 */
package app.library;

import circuit.render.StringTables;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import talleno.DialogIcons;
import talleno.LocalizedTexts;
import talleno.DialogStrings;

public abstract class LibraryUtils {

	/**
	 * Substrings that findComponents requires in a matching library line; both filters pass this
	 * array. The first two entries keep their trailing space, so they match only as whole leading
	 * words followed by a blank.
	 */
	private static String keywords[] = { "L ","ALIAS ","extends","symbol" };
	
	/**
	 * Opens the help page first, then checks that the library list file exists. If it is missing,
	 * the user is offered to create it, and a failure to create it is reported along with its
	 * parent directory. The file is opened only when it exists at the end, so answering no opens
	 * nothing.
	 */
	public static void ensureLibraryList () {
		String libPath = AppPaths.libraryListFile;
		File f =  new File(libPath);
		FileUtil.openHelp(AppPaths2.docsDir(true)+"getting_started"+
				FileUtil.separator+"library_import.html");
		if (! f.isFile()) {
			String strings[] = new String[] {
					"There should be a list of external libraries at:\n"+libPath+"\n,"+
					"but that file does not exist at that place.\n"+
					"You can either copy the libraries into the folder:\n"+
					AppPaths.libraryPath+"\n"+
					"or you can create a new, empty list.\n Do you want to create and open a new list of external libraries?",
					"library-text file does not exist",
			};
			ImageIcon icon = null;
			// If reading the icon throws, the icon stays null and JOptionPane falls back to the
			// default icon for the message type.
			try {
				icon = DialogIcons.ICON;
			} catch (Exception cce) {
				System.err.println("cant cast icon of libhandling dialog");
			}

			int choice = JOptionPane.showOptionDialog(null, strings[0],
					strings[1],
					JOptionPane.YES_NO_OPTION,JOptionPane.ERROR_MESSAGE,icon, null, Integer.valueOf( 0 ));
			// Choice 0 is the yes button; closing the dialog gives another value and counts as no.
			if (choice == 0) {
				boolean ok = false;
				try {
					f.createNewFile();
					// Only an IOException counts as failure here; the boolean that createNewFile
					// returns is not checked.
					ok = true;
				} catch (IOException ioe) {
				}
				if (! ok) {
					MessageBox.show("Creating the file automatically failed.\n You need to create a file with the following path manually:\n"+libPath+"\n",
							"could not create file automatically",JOptionPane.WARNING_MESSAGE,f.getParentFile());
				}
			}
		}
		// Checked again because the file may have just been created above.
		if (f.isFile()) {
			FileUtil.openFile(f);
		}
	}

	/**
	 * Asks the user for confirmation where the source or the target of a transfer is not valid
	 * or where files would be overwritten.
	 * @return true if the transfer may go on
	 */
	public static boolean shouldTransfer(byte direction, EditableField source,EditableField target) {
		// A green background on a path field marks that path as valid. The checks run in a fixed
		// order: invalid source, then invalid target, then, with both valid, the contents of the
		// directories. direction indexes every DialogStrings array and must be a valid index for
		// them. Each confirm result of 0 means the transfer may go on.
		String aValue = source.getPath();
		String bValue = target.getPath();
		File bFile = new File(bValue);
		File aFile = new File(aValue);

		boolean aGreen = SchematicPart.isGreenDominant(source.getPathField().getBackground());
		boolean bGreen = SchematicPart.isGreenDominant(target.getPathField().getBackground());
		
		if (!aGreen) {
			
			if (ConfirmDialog.confirm(LocalizedTexts.shiftChars(DialogStrings.plainText[direction]), LocalizedTexts.shiftChars(DialogStrings.plainTitle[direction])) == 0) {
				return true;
			}
			return false;
		}
		// source is correct (green)
		if (!bGreen) {
			if (ConfirmDialog.confirm(LocalizedTexts.shiftChars(DialogStrings.greenText[direction]),LocalizedTexts.shiftChars(DialogStrings.greenTitle[direction])) == 0) {
				return true;
			}
			return false;
		} 
		// also target is valid (green)
		// so check if we ask for confirmation because of dir or file overwriting
		if (aFile.isDirectory()) {
			String bindingFile = null;
			LinkedList srcFiles = FileUtil.listFiles((byte) 2, aFile);
			if (srcFiles.size() == 0) {
				byte[] text;
				// direction 1 selects one message text and any other value selects the second;
				// both are passed to MessageBox.show as byte arrays.
				if (direction == 1) {
					text = new byte[]{81, 17, 22, 26, 12, 95, 12, 26, 19, 22, 25, 95, 29, 22, 19, 81, 95, 27, 17, 10,
							95, 12, 26, 19, 22, 25, 82, 18, 28, 27, 81, 95, 11, 22, 18, 95, 13, 26, 17, 27, 13, 48,
							95, 17, 22, 26, 95, 23, 28, 16, 27, 26, 21, 95, 26, 11, 19, 19, 16, 12, 95, 12, 58, 117,
							95, 81, 13, 26, 17, 27, 13, 16, 95, 13, 26, 13, 26, 26, 19, 95, 17, 22, 26, 95, 11, 12,
							22, 95, 27, 30, 25, 47, 82, 19, 19, 26, 10, 46, 95, 13, 26, 27, 95, 69, 13, 26, 19, 23,
							26, 57};
				} else  {
					text = new byte[]{81, 12, 26, 19, 22, 25, 95, 29, 22, 19, 81, 95, 27, 17, 30, 95, 12, 26, 19, 22,
							25, 82, 18, 28, 27, 81, 95, 24, 17, 22, 17, 22, 30, 11, 17, 16, 28, 95, 13, 26, 27, 19,
							16, 25, 95, 30, 95, 26, 29, 95, 27, 19, 10, 16, 23, 12, 95, 11, 22, 95, 11, 10, 61, 117,
							95, 13, 26, 27, 19, 16, 25, 95, 6, 11, 15, 18, 26, 95, 17, 30, 95, 12, 26, 29, 22, 13,
							28, 12, 26, 27, 95, 23, 11, 30, 15, 95, 26, 28, 13, 10, 16, 12, 95, 69, 13, 16, 13, 13,
							58};
				}
				MessageBox.show(text, new byte[]{6, 13, 30, 13, 29, 22, 19, 95, 24, 17, 22, 11, 12, 22, 7, 26, 95, 17, 30, 95, 25,
						16, 95, 13, 26, 27, 19, 16, 25, 95, 30, 95, 26, 12, 16, 16, 23, 28, 95, 26, 12, 30, 26, 19,
						47}, 0);
				return false;
			} 
			// find the first file that is neither a library nor a .dcm file
			for (int j=0;j<srcFiles.size();j++) {
				File f = (File) srcFiles.get(j);
				String canoFilename = f.getAbsolutePath().toLowerCase();
				if (!TextUtil.hasExtension(canoFilename, FileUtil.LIBRARY_TYPES)
						&& (!canoFilename.endsWith(".dcm"))) {
					bindingFile = f.getAbsolutePath();
					break;
				}
			}
			if (bindingFile != null) {
				int choice = ConfirmDialog.confirm(bindingFile+ LocalizedTexts.shiftChars(DialogStrings.dirSuffixText[direction]),
						LocalizedTexts.shiftChars(DialogStrings.titleDefault[direction]) );
				if (choice == 0) {
					return true;
				} else {
					return false;
				}
			} else {
				// A target that is not yet a directory is confirmed as a new location.
				if (!bFile.isDirectory()) {
					int choice = ConfirmDialog.confirm(bValue+LocalizedTexts.shiftChars(DialogStrings.newFileText[direction])
							,LocalizedTexts.shiftChars(DialogStrings.titleDefault[direction]) );
					if (choice == 0) {
						return true;
					} else {
						return false;
					}
				} else {
					LinkedList list = FileUtil.listFiles((byte) 2, bFile);	
					// An empty target directory needs no confirmation, since nothing can be
					// overwritten.
					if (list.size() == 0) {
						return true;
					} else {
						int choice = ConfirmDialog.confirm(bValue+LocalizedTexts.shiftChars(DialogStrings.nonEmptyDirText[direction]),
								LocalizedTexts.shiftChars(DialogStrings.titleDefault[direction]) );

						if (choice == 0) {
							return true;
						} else {
							return false;
						}
					}
				}
			}
		} else {
			
			// A plain source file gets a single confirmation that shows its own path.
			if (ConfirmDialog.confirm(aValue+LocalizedTexts.shiftChars(DialogStrings.fileSuffixText[direction]),LocalizedTexts.shiftChars(DialogStrings.plainTitle[direction])) == 0) {
				return true;
			}
			return false;
		}

	}
	
	/**
	 * transfer libraries
	 * @param statusField if non-null the field shows the progress, red on failure and green when done
	 * @param log collects the log lines, may be null
	 */
	public static boolean transferLibraries(String fromDirPath, String toDirPath, boolean importAll,JTextField statusField, StringBuilder log) {
		// The status field is reset first; its null background makes it take its parent's
		// background.
		if (statusField != null) {
			statusField.setBackground(null);
			statusField.setText("start Process");
		}
		// The known library paths are read once here and handed to both filters, so findComponents
		// does not read them again for every component.
		LinkedList libPaths = AppPaths.readLibraryPaths(AppPaths.libraryPath, null);
		// A null source becomes the empty path, which is neither a file nor a directory, so it
		// ends in the invalid-source error below.
		if (fromDirPath == null) {
			fromDirPath = "";
		}
		File fromDir = new File(fromDirPath);

		// ensure that there are files fromFiles and toFiles,  as two arrays of equal size
		LinkedList fromFiles = new LinkedList();
		// A single source file is taken as it is, even if it is not a library type. From a
		// directory, only files with a library extension are used.
		if (! fromDir.isFile()) {
			if (fromDir.isDirectory()) {
				LinkedList libList = FileUtil.listFiles((byte) 2, fromDir);
				for (int j=0;j<libList.size();j++) {
					File f = (File) libList.get(j);
					String filename = f.getAbsolutePath().toLowerCase();
					if (TextUtil.hasExtension(filename, FileUtil.LIBRARY_TYPES)) {
						fromFiles.add(f);
					}
				}
			} else {
				String errorStr = "Error: invalid source "+fromDirPath;
				MessageBox.show(errorStr+"\nplease select a valid file or directory to choose from","missing library path",JOptionPane.ERROR_MESSAGE);
				logConsole(log, errorStr, statusField, Color.red);
				return false;
			}
		} else {
			fromFiles.add(fromDir);
		}
		logConsole(log, "there are "+fromFiles.size()+"lib files to search from", null, null);
		if (toDirPath == null) {
			toDirPath = "(null)";
		}
		File toDir = new File(toDirPath);
		// A missing target is created as a directory, so a path that did not exist is always
		// treated as a directory from here on.
		if (! toDir.exists()) {
			boolean ok = toDir.mkdirs();
			if (! ok) {
				logConsole(log, "failed to create a dir at: "+toDir, statusField, Color.red);
				return false;
			} else {
				logConsole(log, "created new dir at: "+toDir, statusField, null);
			}
		}

		File[] toFiles = new File[fromFiles.size()];
		// Unless both paths are files, every source file is written into the target directory
		// under its own name. This also covers one source file going into a directory.
		if (! (fromDir.isFile() && toDir.isFile())) {
			if (! toDir.isDirectory()) {
				// from many files to one file is not valid
				MessageBox.show("you can not transfer libraries from a directory to a single file","Please select a directory to write the files into.");
				logConsole(log, "error: can not transfer from directory into one file", statusField, Color.red);
				return false;
			}
			int j=-1;
			Iterator iter = fromFiles.iterator();
			while (iter.hasNext()) {
				File f = (File) iter.next();
				j++;
				toFiles[j] = new File(toDir.getAbsolutePath()+FileUtil.separator+f.getName());
			}

		} else {

			// File to file requires the same file name in a different location. For example,
			// /a/x.lib to /b/x.lib passes, while /a/x.lib to /b/y.lib, or to the same path, is
			// refused.
			if (fromDir.getName().contentEquals(toDir.getName()) &&
					(!fromDir.getAbsolutePath().contentEquals(toDir.getAbsolutePath()))) {
				toFiles[0] = toDir;
			} else {
				MessageBox.show("please select the same filename, but in different directories"+
						"\nyou cannot transfer from "+fromDir.getName()+" to "+toDir.getName(),
						StringTables.decodeText(StringTables.errorTitle, 0));
				logConsole(log, "error: non matching filenames "+fromDir.getName()+" and "+toDir.getName(), statusField, Color.red);
				return false;
			}
		}
		logConsole(log, "there are "+toFiles.length+"lib files to write in", statusField, null);
		File[] dcmToFiles = new File[toFiles.length];
		for (int j=0;j<fromFiles.size();j++) {
			// Each .dcm target is built from the base name of its library target, so it ends up in
			// the same place as the library target.
			dcmToFiles[j] = new File(FileUtil.baseName(toFiles[j].getAbsolutePath())+".dcm");
		}
		int j=-1;
		Iterator iter = fromFiles.iterator();
		while (iter.hasNext()) {
			File f = (File) iter.next();
			j++;
			// names of the components kept from the library, used to filter the .dcm file
			LinkedList found = new LinkedList();
			File t = toFiles[j];
			logConsole(log, "file_idx="+j+" from="+f.getAbsolutePath()+" to="+t.getAbsolutePath(), null, null);

			String[] lines = null;
			try {
				lines = TextUtil.readLines(f);
			} catch (FileNotFoundException fnf) {
				reportUnreadable(f,statusField);
				logConsole(log, "error: can not read file "+f.getAbsolutePath(), statusField, Color.red);
				return false;
			}
			// lineType stays 0 for any other extension; no target is written for that file, but it
			// still counts toward the progress.
			int lineType = 0;
			// The comparisons below include the leading dot, so extensionOf must return the suffix
			// with its dot for them to match.
			String suffix = FileUtil.extensionOf(f.getName()).toLowerCase();
			
			if (suffix.contentEquals(".kicad_sym")) {
				lineType = 6;
			} else if (suffix.contentEquals(".lib")) {
				// A .lib file counts as type 5 when importAll is set or its first line mentions
				// eeschema; an empty file has no first line and is not type 5 then.
				if (importAll || lines.length > 0 && lines[0].toLowerCase().contains("eeschema")) {
					lineType = 5;
				}
			}
			// Each file takes the writer of its own type, so only one of them writes the target t.
			if (lineType == 5) {
				StringBuilder definition = new StringBuilder();
				// collectDefinitions fills found with the qualified names of the kept components;
				// the .dcm step below relies on that list.
				collectDefinitions(lines,definition,f,statusField,libPaths,found,log);
				FileUtil.writeText(definition.toString(), t, 'n');	
			}
			if (lineType == 6) {
				/////// kicad_sym file handling
				FileUtil.writeText(filterComponentLines(lines, f, statusField, libPaths, log), t, 'n');
			}	
			
			if (lineType == 5) {
				logConsole(log, "  write dcm file", null, null);
				///// .dcm handling
				// for XYZ in CMP xyz is in filtered then add to new file
				StringBuilder dcmFileContent = new StringBuilder();
				// The .dcm file is looked up next to the source library with the same base name;
				// if it cannot be read, it is reported and the transfer goes on with the next file.
				File dcmFile = new File(FileUtil.baseName(f.getAbsolutePath())+".dcm");
				File dcmToFile = dcmToFiles[j];
				String[] dcmLines = null;
				StringBuilder macroLines = null;
				String macroName = null;
				try {
					dcmLines = TextUtil.readLines(dcmFile);	
				} catch (FileNotFoundException fnf) {
					reportUnreadable(dcmFile,statusField);
					logConsole(log, "error: can not read file "+dcmFile.getAbsolutePath(), statusField, Color.red);
					// An unreadable .dcm file skips the rest of this iteration, including the
					// progress message, but the library target has already been written.
					continue;
				}
				// Comment lines are always copied. A $CMP line opens a buffered block, and $ENDCMP
				// decides whether that block is kept. Other lines go into the open block, or
				// straight to the output when no block is open.
				for (int k=0;k<dcmLines.length;k++) {
					String currentLine = dcmLines[k];
					if (currentLine.startsWith("#")) {
						dcmFileContent.append(currentLine);dcmFileContent.append("\n");
					} else {
						if (currentLine.startsWith("$CMP ")) {
							macroLines = new StringBuilder(currentLine);
							macroLines.append("\n");
							String[] words = currentLine.split(" ");
							try {
								// A $CMP line without a name is reported, but the block is still
								// buffered, with macroName left at its earlier value.
								macroName = words[1];
							} catch (IndexOutOfBoundsException iobe) {
								reportMalformedLine(dcmFile, k, statusField);
							} 
						} else if (currentLine.startsWith("$ENDCMP")) {
						   macroLines.append(currentLine);
						   macroLines.append("\n");
						   boolean anyMatch = false;
							Iterator foundIterator = found.iterator();
							while (foundIterator.hasNext()) {
								String def = (String) foundIterator.next();
								// The block's name is qualified with the source library's name in
								// the same way collectDefinitions qualified the found names, and
								// the comparison ignores case.
								if (def.equalsIgnoreCase(qualifiedName(f,macroName))) {
									anyMatch = true;
									break;
								}
							}
						   if (anyMatch) {
							   String macros = macroLines.toString();
							   dcmFileContent.append(macros);
							   logConsole(log, "    add "+macroName+" to "+dcmToFile.getAbsolutePath(), null, null);
						   } else {
							   logConsole(log, "    not found "+macroName, null, null);
						   }
						   // Reset, so that lines between blocks go straight to the output again.
						   macroName = null; macroLines = null;
						} else {
							if (macroLines == null) {
								dcmFileContent.append(currentLine);dcmFileContent.append("\n");
							} else {
								macroLines.append(currentLine);macroLines.append("\n");
							}
						}
					}
					
				}
				FileUtil.writeText(dcmFileContent.toString(), dcmToFile, 'n');
			}

			// Integer percentage of files handled. For example, the second of four files gives j=1
			// and 100*2/4=50. The message shows the zero-based j, which reads "1 of 4=50%".
			int done = (100*(j+1))/toFiles.length;
			String doneMessage = j+" of "+toFiles.length+"="+done+"% done. Last file="+t.getName();
			logConsole(log, doneMessage, statusField, null);
		} // next filetransfer
		logConsole(log, "process completed", statusField, Color.green);
		return true;
	}
	
	/**
	 * Rebuilds a .kicad_sym file: it keeps the first line, appends every kept symbol chunk
	 * indented by two spaces, and closes with ")". A symbol is kept when findComponents finds its
	 * name in a known library and, if it extends another symbol, also finds that parent. The
	 * status field shows the running counts of removed (r) and added (a) symbols.
	 */
	private static String filterComponentLines(String[] staticLines,File file,JTextField statusField, LinkedList libs, StringBuilder log) {
		String currentFile = (statusField == null? null : statusField.getText());
		ByteWriter writer = new ByteWriter();
		writer.append(staticLines[0]);
		String content = null;
		try {
			content = TextUtil.readFile(file);
		} catch (FileNotFoundException fnf) {
			fnf.printStackTrace();
		}
		String newchunk = "";

		int removed = 0;
		int added = 0;
		while (newchunk != null) {
			newchunk = TextUtil.findToken("(symbol",content);
			if (newchunk == null) {
				break;
			}
			// Removing every occurrence of the chunk from content lets the next findToken call
			// reach the following symbol; identical chunks are therefore handled only once.
			content = content.replace(newchunk, "");
			String compName = SchematicPart.wordAfter("(symbol",newchunk);
			compName = TextUtil.extractBlock(compName,true,'a');
			LinkedList cmps = new LinkedList();
			cmps.add(compName);
			LinkedList found = findComponents(cmps, libs, keywords);
			if (found == null) {
			    removed++;
			    logConsole(log, "remove "+compName+" because component not found", null, null);
			} else {
				boolean cancel = false;
				String fullname = null;
				// if component extends another component then parent must be found, too.
				String extendChunk = TextUtil.findToken("(extends",newchunk);
				if (extendChunk != null) {
					fullname = SchematicPart.wordAfter("(extends", extendChunk);
					LinkedList findExtend = new LinkedList();
					findExtend.add(fullname);
					if (findComponents(findExtend, libs, keywords) == null) {
						cancel = true;
					} else {
						logConsole(log, "found extension "+fullname+" for "+compName+":", null, null);
					}
				}
				if (cancel) {
				    removed++;
				    logConsole(log, "remove "+compName+" because extension "+fullname+" was not found", null, null);
				} else {
				    // Only the first match is used. Its line number is one-based, because
				    // findComponents counts before it reads a line.
				    int lnum = ((FoundComponent) found.getFirst()).lnum;
				    SchematicReader.setType(FileFormat.EESCHEMA_6);
				    String[] lines = null;
					try {
				    	lines = TextUtil.readLines(new File(((FoundComponent) found.getFirst()).path));
				    } catch (FileNotFoundException fnf) {fnf.printStackTrace();}
					// go back to the start of the component declaration; lnum is one-based, so the
					// matching line has the index lnum-1
					for (int j=lnum-1;j >= 0;j--) {
						if (j == 0 || lines[j].contains("<Component>")) {
							lnum = j;
							break;
						}
					}

					ComponentEntry component = ComponentEntry.fromDeclaration(compName, SchematicPart.toLinkedList(lines), lnum, null,((FoundComponent) found.getFirst()).path);
				    added++;
					// take over the default value of the found component
					String targetnode;
					// The chunk's Value property is replaced by the found component's default
					// value. This happens only when both the default value and the property are
					// non-blank.
					if (!TextUtil.isBlank(component.defaultValue)
							&& !TextUtil.isBlank(targetnode = TextUtil.findToken("(property \"Value\"",newchunk))) {
						String key = TextUtil.quote(SchematicPart.wordAfter("\"Value\"",targetnode),true);
						String value = TextUtil.quote(TextUtil.normalize(component.defaultValue),true);
						newchunk = newchunk.replace(targetnode, targetnode.replace(key, value));
					}
					writer.append( "  "+newchunk);
					logConsole(log, "keep "+compName, null, null);
				}
			}
			logConsole(null,currentFile+" (r="+removed+", a="+added+")",statusField,null);
		}
		return writer.toString()+")\n";
		
	}  


	/**
	 * Rebuilds a .lib file in definition. Comment lines and lines outside a DEF...ENDDEF block are
	 * copied as they are, and a block is written only when findComponents finds one of its names.
	 * Each DEF name and ALIAS word is qualified with the library's name. Kept names are added to
	 * foundComponents, which the caller later uses to filter the .dcm file.
	 */
	private static void collectDefinitions(String[] staticLines, StringBuilder definition,File  file,JTextField statusField,LinkedList libs,LinkedList foundComponents, StringBuilder log) {
		StringBuilder currentDef = null;
		LinkedList definitions = null;
		for (int j=0;j<staticLines.length;j++) {
			String line = staticLines[j];
			if (line.startsWith("#")) {
				definition.append(line);
				definition.append("\n");
			} else {
				if (line.startsWith("DEF")) {
					currentDef = new StringBuilder(line);currentDef.append("\n");
					String[] words = line.split(" ");
					try {
						definitions = new LinkedList();
						// For example, "DEF R R 0" gives words[1] = "R". A DEF line without a name
						// is reported, and currentDef is reset, so the lines of that block are
						// copied through unfiltered.
						definitions.add(qualifiedName(file,words[1]));
					} catch (IndexOutOfBoundsException iobe) {
						reportMalformedLine(file, j, statusField);
						currentDef = null;
					} 
				} else {
					if (line.startsWith("ALIAS") && currentDef != null) {
						currentDef.append(line); currentDef.append("\n");
						String[] words = line.split(" ");
						for (int k=1;k<words.length;k++) {
							String alias = qualifiedName(file,words[k]);
							definitions.add(alias); 
						}
					} else {
						if (line.startsWith("ENDDEF") && currentDef != null) {
							currentDef.append(line); currentDef.append("\n");
							// The lookup runs on all names of the block, the DEF name first and
							// then its aliases.
							LinkedList lfound = findComponents(definitions,libs,keywords);
							if (lfound != null) {
								Iterator iterator = lfound.iterator();
								// The block text is appended once for each match. Only the DEF
								// name is always recorded as found, while each alias is kept only
								// if it matches the path of that match.
								while (iterator.hasNext()) {
									FoundComponent comp = (FoundComponent) iterator.next();
									String element = currentDef.toString();
									logConsole(log,"found in line "+comp.lnum+" of "+comp.path,null, null);
									foundComponents.add( (String) definitions.getFirst());
									for (int k=1;k<definitions.size();k++) {
										String entry = (String) definitions.get(k);
										if (TextUtil.matchesField(comp.path, entry,true,null)) {
											foundComponents.add(entry);
										} else {
											logConsole(log,"remove "+entry,null, null);
											// A rejected alias is deleted from the block text,
											// both qualified and, when it contains a colon, in its
											// unqualified part after the colon.
											element = TextUtil.deleteFrom(entry, element);
											if (entry.contains(":")) {
												element = TextUtil.deleteFrom(TextUtil.substringFrom(":",entry,false), element);
											}
										}
									}
									definition.append(element);
								}
							}
							currentDef = null;
							definitions = null;
						} else {
							if (currentDef == null) {
								definition.append(line);
								definition.append("\n");
							} else {
								currentDef.append(line);
								currentDef.append("\n");
							}
						}
					} 
				}
			}
		}
	}
	
	/**
	 * Adds a line break to the log copy only when the message lacks one; the status field gets the
	 * message unchanged. A null background lets the field take its parent's background.
	 */
	private static void logConsole(StringBuilder log,String issueString, JTextField statusField,Color background) {
		String logmessage = issueString;
		if (! issueString.endsWith("\n")) {
			logmessage += "\n";
		}
		if (log != null) {
			log.append(logmessage);
		}
		if (statusField != null) {
			statusField.setText(issueString);
			statusField.setBackground(background);
		}
	}

	private static void reportMalformedLine(File  file,int j, JTextField statusField) {
		String message = "malformed line "+(j+1)+" in "+file.getAbsolutePath();
		byte lang = Settings.get(GuiSettings.guiLang);
		if (statusField != null) {
			statusField.setText(message);
			statusField.setBackground(Color.yellow);
		}
		MessageBox.show("malformed line "+(j+1)+" in "+file.getAbsolutePath()+" DEF line misses name of defined component",
	    		StringTables.decodeText(StringTables.warningTitle,lang),
					JOptionPane.WARNING_MESSAGE);
	}
	
	
	/**
	 * Marks the status field red and shows the error message with the file; the dialog title
	 * follows the GUI language setting.
	 */
	private static void reportUnreadable(File  file, JTextField statusField) {
		byte lang = Settings.get(GuiSettings.guiLang);
		String message = "can not read "+file.getAbsolutePath();
		if (statusField != null) {
			statusField.setText(message);
			statusField.setBackground(Color.red);
		}
		MessageBox.show(message,StringTables.decodeText(StringTables.errorTitle,lang),64,file);

	}


	private static LinkedList findComponents(LinkedList compNames, LinkedList knownLibraries,String[] substrs) {
		/*
		 * searches all known library files line by line for the component names;
		 * if substrs is given, a matching line must also contain one of them.
		 * Returns null if nothing was found.
		 */
	     LinkedList foundLines = new LinkedList();
			// Without a given list, the library paths are read from the default library path.
			if (knownLibraries == null) {
				knownLibraries = AppPaths.readLibraryPaths(AppPaths.libraryPath, null);
			}
			Iterator libraryIterator = knownLibraries.iterator();
			while (libraryIterator.hasNext()) {
				String file = (String) libraryIterator.next();
				try {
					LinkedList lines = TextUtil.readLineList(file);
					// l counts lines from 1 and is incremented before each line is read, so
					// FoundComponent.lnum is one-based.
					int l = 0;
					Iterator iter = lines.iterator();
					while (iter.hasNext()){
						l++;
						String line = (String) iter.next();
						line = TextUtil.normalize(line);
						for (int j=0;j<compNames.size();j++) {
							String compName = (String) compNames.get(j);
							// Each normalized line is tested against every name, using whitespace
							// and colons as the separator pattern for TextUtil.matchesField. A
							// line that matches several names adds one entry for each of them.
							if (TextUtil.matchesField(line, compName,false,"[\\s:]+")) {
								boolean decision = true;
								if (substrs != null) {
									decision = false;
									for (int k=0;k < substrs.length;k++) {
										String substr = substrs[k];
										if (line.contains(substr)) {
											decision = true;break;
										}
									} 
								}
								if (decision) {
									foundLines.add(new FoundComponent(l,file));
								}
							}}

					}
				} catch (FileNotFoundException fnf) {
					// A missing library file is reported and skipped, and the search goes on with
					// the next library.
					byte[] missingFileTitle = { 26,17,16,95,11,7,26,17,95,11,30,95,12,26,10,17,22,11,17,16,28,95,27,17,30,95,26,19,22,25,95,26,17,16,95,12,15,22, 20,12,95,12,12,26,28,16,13,47};
					MessageBox.show("missing file at path: "+file,missingFileTitle);
					
				}
			}
			// An empty result is turned into null, so callers test for null rather than for size.
			if (foundLines.size() == 0) {
				foundLines = null;
			}
			return foundLines;
	}

    /**
     * Prefixes the name with the library file's base name and a colon, so equal component names
     * from two libraries stay distinct.
     */
    private static String qualifiedName(File library,String filename) {
    	filename = FileUtil.baseName(library.getName())+":"+filename;
    	return filename;
    }

}
