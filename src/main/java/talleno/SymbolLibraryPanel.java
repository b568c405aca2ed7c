/*
 * Builds the library-setup controls shown in WelcomeDialog: an optional stored-path field with a
 * load button, a field for the KICAD_SYMBOL_DIR value, a path picker preset to the bundled
 * harmonized folder, and a status area. The constructor creates the components and must run before
 * layoutComponents, which anchors them into the given SpringLayout container and attaches
 * BrowseClickListener to the load button. Both the load button and the picker end in inspectFile,
 * which scans a path, copies it into the symbol directory field and reports the result with a
 * colour in the status area.
 */
package talleno;

import java.awt.Color;
import java.awt.Container;
import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SpringLayout;

import app.library.AppPaths2;
import app.library.EditableField;
import app.library.FileUtil;
import app.library.InfoPanel;
import app.library.LinkLabel;
import app.library.PathTextField;
import app.library.SchematicPart;
import app.library.TextLabel;
import app.library.TextUtil;

public final class SymbolLibraryPanel {

    /**
     * Null when the stored path file is missing, blank or unreadable; loadButton is null in
     * exactly these cases, and layoutComponents skips the whole stored-path block.
     */
    PathTextField pathField;
    private PathTextField symbolDirField;
    final JButton loadButton;
    private final JButton browseButton;
    private final EditableField pathPicker;
    public final TextLabel statusArea;
    /**
     * Supplies the info, status and count texts by byte index.
     */
    private SymbolLibraryMessages messages = new SymbolLibraryMessages();
    
    public SymbolLibraryPanel(Container container, SpringLayout layout) {
    	
        File file;
        
        // The stored path is read from a file whose location AppPaths2 resolves from pathFileKey.
        if ((file = new File(AppPaths2.resolve(AppPaths2.pathFileKey))).isFile()) {
            try {
            	
                String storedPath = TextUtil.readFile(file).trim();
                File storedFile = new File(storedPath);

                if (TextUtil.isBlank(storedPath)) {
                    pathField = null;
                } else {
                	// mark the field red if the stored path doesn't exist
                    pathField = new PathTextField(storedPath, false);

                    // A path that no longer exists still gets a field, but it is shown in red.
                    if (!storedFile.exists()) {
                        pathField.setBackground(Color.RED);
                    }
                }
            } catch (FileNotFoundException notFound) {            	
            	notFound.printStackTrace();
            }
        } else {
            pathField = null;
        }
        if (pathField == null) {
            loadButton = null;
	    } else {
				loadButton = new JButton(new ButtonText().labelFor((byte) 1));
	    		LinkLabel.stylePlain(loadButton);
	    		}
        
        
        String[] envDirs;
        String pathText = null;
		// When the variable yields several values, the loop keeps the last non-null one; with
		// none, the field shows "none found".
		if ((envDirs = FileUtil.readEnvValues("KICAD_SYMBOL_DIR")) != null) {
		    for(int i = 0; i < envDirs.length; i++) {
		    	if (envDirs[i] != null) {
			 		
			 		pathText = envDirs[i];
			 		}
		        }
		 }
		if (pathText == null) {
	    	pathText = "none found";
	    }
		symbolDirField = new PathTextField(pathText, false);
		
       
        File harmonizedDir;
	    // The picker starts at the bundled libraries/harmonized/kicad folder when it exists,
	    // otherwise with a prompt text.
	    if ((harmonizedDir = findHarmonizedDir("kicad")) == null) {
	        pathText = "please enter the path";
	    } else {
	        pathText = harmonizedDir.getAbsolutePath();
	    }
	     
        // The picker keeps this panel so its error callback can reach inspectFile.
        pathPicker = new PathPicker(this, pathText, container, layout);
        browseButton = new JButton(new ButtonText().labelFor((byte) 1));
        LinkLabel.stylePlain(browseButton);
              
        statusArea = new TextLabel("");
        statusArea.setEditable(false);
       // ensure it inherits the panel's look
       statusArea.setBackground(null);
    }

    /**
     * Call once after the constructor. Components are chained top to bottom, so the symbol
     * directory block is anchored at the top when there is no stored path, and 10 pixels below the
     * path field otherwise.
     */
    public final void layoutComponents(Container container, SpringLayout layout) {
        BrowseClickListener listener = new BrowseClickListener(this);  
        InfoPanel infoPanel = null;

        if (pathField != null) {
        	// stored library path with its load button
        	String text = messages.getMessage((byte) 1);
            String title = messages.getMessage((byte) 2);
            
            infoPanel = new InfoPanel(text, title, (byte) 1);

            SchematicPart.addAnchorTopLeft(infoPanel, container, layout);

            SchematicPart.anchorRightEdge(infoPanel, container, layout, 2);

            // render path field
            SchematicPart.addAnchorBelow(pathField, infoPanel, container, layout);

            // When the field creates no browse button, the load button is anchored directly to the
            // right of the field.
            JButton button = pathField.createBrowseButton(container, layout);
            // render load button

            SchematicPart.addAnchorRightOf(loadButton, button == null ? pathField : button, container, layout);
            
            loadButton.addMouseListener(listener);
        }
                
        	// where the symbol library lives
            String text = messages.getMessage((byte) 5);
            String title = messages.getMessage((byte) 6);

            infoPanel = new InfoPanel(text, title, (byte) 1);
            
            
	    if (pathField == null) {
	        SchematicPart.addAnchorTopLeft(infoPanel, container, layout);
	    } else {
	            SchematicPart.addAnchorBelowOffset(infoPanel, pathField, container, layout, 10);
	    }
	            SchematicPart.addAnchorBelow(symbolDirField, infoPanel, container, layout);
	            symbolDirField.createBrowseButton(container, layout);            
         
         // harmonized library path picker
         String pickerText = messages.getMessage((byte) 7);
         // The picker info sits 10 pixels below the symbol directory field, and placeComponents
         // positions the picker relative to it.
         String pickerTitle = messages.getMessage((byte) 8);
         InfoPanel pickerInfo = new InfoPanel(pickerText, pickerTitle, (byte) 1);
         
         SchematicPart.addAnchorBelowOffset(pickerInfo, symbolDirField, container, layout, 10);
         pathPicker.placeComponents(pickerInfo);

         JLabel statusLabel = new JLabel("Status:");

         // position status caption and area
         SchematicPart.addAnchorBelowOffset(
            statusLabel, pathPicker.getLabel(), container, layout, 10);
           // The status area hangs under its caption and is stretched to the right edge with a
           // 2-pixel margin.
           SchematicPart.addAnchorBelow(statusArea, statusLabel, container, layout);
    
    SchematicPart.anchorRightEdge(statusArea, container, layout, 2);
    	}
    
    
	/**
	 * scanLibrary returns flags for library kinds, and the first two are checked. Any set flag
	 * copies the path into the symbol directory field and writes the found message plus the path.
	 * A directory then gets its symbol file count, green above 10 and yellow for 0–10; a plain
	 * file turns orange. With neither flag set, the status shows the not-found message in red, and
	 * a later set flag overwrites an earlier red state. Returns true if either flag was set.
	 */
	public final boolean inspectFile(File file) {
		
		String path = file.getAbsolutePath();
		boolean[] libraryKinds = FileUtil.scanLibrary(path);
        boolean satisfied = false;
        
        for (int i = 0; i < 2; i++) {
            if (libraryKinds[i]) {
            	satisfied = true;
                symbolDirField.setText(path);
                
                statusArea.setText(new StringBuilder().append(messages.getMessage((byte) 3)).append(path).append("\n").toString());

                if (file.isDirectory()) {
                    int modCount = countFiles(file);
                    statusArea.setText(new StringBuilder().append(statusArea.getText())
                    		.append(messages.getMessage((byte) 9))
							.append(" ")
                    		.append(modCount)
                    		.append(" ")
							.append(messages.getMessage((byte) 10))
							.toString());
                    // The threshold is strict: 10 files gives yellow, 11 gives green.
                    if (modCount > 10) {
                    	statusArea.setBackground(Color.green);
                    } else {
                    	statusArea.setBackground(Color.YELLOW);
                    }
                    	
                } else {
                	statusArea.setBackground(Color.ORANGE);
                	statusArea.setText(new StringBuilder().append(statusArea.getText())
                			.append(messages.getMessage((byte) 11))
                			.toString());
                }
            } else if (!satisfied) {
            	statusArea.setText(messages.getMessage((byte) 4));
            	statusArea.setBackground(Color.red);
            }
        }
        return satisfied;
    }

/** @return the number of KiCad symbol library files (.lib, .kicad_sym) in a folder */
private static int countFiles(File dir) {
	// Only entries matching .lib or .kicad_sym are counted, so an empty listing gives 0.
	int count = 0;
	for (File f : FileUtil.listEntries((byte) 2, dir, null, null))
		if (FileUtil.matchesType(f, new String[] {".lib", ".kicad_sym"})) count++;
	return count;
}

/**
 * Returns baseDir/libraries/harmonized/<toolName> only if every level is an existing directory,
 * otherwise null; for example, "kicad" yields the libraries/harmonized/kicad folder under baseDir.
 */
public static File findHarmonizedDir(String toolName) {
	
	 File librariesDir;
	 File harmonizedDir;
	 File toolDir;

     librariesDir = new File(FileUtil.baseDir, "libraries");
     if (!librariesDir.isDirectory()) {
         return null;
     } else {
         harmonizedDir = new File(librariesDir, "harmonized");
         if (!harmonizedDir.isDirectory()) {
        	 return null;
         } else {
             toolDir = new File(harmonizedDir, toolName);

             if (!toolDir.isDirectory()) {
                 return null;
              }
        }
     }
     return toolDir;
}
}
