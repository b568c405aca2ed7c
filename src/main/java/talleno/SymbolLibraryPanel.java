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

    PathTextField pathField;
    private PathTextField symbolDirField;
    final JButton loadButton;
    private final JButton browseButton;
    private final EditableField pathPicker;
    public final TextLabel statusArea;
    private SymbolLibraryMessages messages = new SymbolLibraryMessages();
    
    public SymbolLibraryPanel(Container container, SpringLayout layout) {
    	
        File file;
        
        if ((file = new File(AppPaths2.resolve(AppPaths2.pathFileKey))).isFile()) {
            try {
            	
                String s = TextUtil.readFile(file).trim();
                File fileNew = new File(s);

                if (TextUtil.isBlank(s)) {
                    pathField = null;
                } else {
                	// mark the field red if the stored path doesn't exist
                    pathField = new PathTextField(s, false);

                    if (!fileNew.exists()) {
                        pathField.setBackground(Color.RED);
                    }
                }
            } catch (FileNotFoundException notFound2) {            	
            	notFound2.printStackTrace();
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
        
        
        String[] ss;
        String sp = null;
		if ((ss = FileUtil.readEnvValues("KICAD_SYMBOL_DIR")) != null) {
		    for(int i = 0; i < ss.length; i++) {
		    	if (ss[i] != null) {
			 		
			 		sp = ss[i];
			 		}
		        }
		 }
		if (sp == null) {
	    	sp = "none found";
	    }
		symbolDirField = new PathTextField(sp, false);
		
       
        File file2;
	    if ((file2 = findHarmonizedDir("kicad")) == null) {
	        sp = "please enter the path";
	    } else {
	        sp = file2.getAbsolutePath();
	    }
	     
        pathPicker = new PathPicker(this, sp, container, layout);
        browseButton = new JButton(new ButtonText().labelFor((byte) 1));
        LinkLabel.stylePlain(browseButton);
              
        statusArea = new TextLabel("");
        statusArea.setEditable(false);
       // ensure it inherits the panel's look
       statusArea.setBackground(null);
    }

    public final void layoutComponents(Container container, SpringLayout layout) {
        BrowseClickListener listener = new BrowseClickListener(this);  
        InfoPanel e = null;

        if (pathField != null) {
        	// stored library path with its load button
        	String s = messages.getMessage((byte) 1);
            String s2 = messages.getMessage((byte) 2);
            
            e = new InfoPanel(s, s2, (byte) 1);

            SchematicPart.addAnchorTopLeft(e, container, layout);

            SchematicPart.anchorRightEdge(e, container, layout, 2);

            // render path field
            SchematicPart.addAnchorBelow(pathField, e, container, layout);

            JButton button;
            
            button = pathField.createBrowseButton(container, layout);
            // render load button

            SchematicPart.addAnchorRightOf(loadButton, button == null ? pathField : button, container, layout);
            
            loadButton.addMouseListener(listener);
        }
                
        	// where the symbol library lives
            String s = messages.getMessage((byte) 5);
            String s2 = messages.getMessage((byte) 6);

            e = new InfoPanel(s, s2, (byte) 1);
            
            
	    if (pathField == null) {
	        SchematicPart.addAnchorTopLeft(e, container, layout);
	    } else {
	            SchematicPart.addAnchorBelowOffset(e, pathField, container, layout, 10);
	    }
	            SchematicPart.addAnchorBelow(symbolDirField, e, container, layout);
	            symbolDirField.createBrowseButton(container, layout);            
         
         // harmonized library path picker
         String s3 = messages.getMessage((byte) 7);
         String s4 = messages.getMessage((byte) 8);
         InfoPanel e2;	   
         
         e2 = new InfoPanel(s3, s4, (byte) 1);
         
         SchematicPart.addAnchorBelowOffset(e2, symbolDirField, container, layout, 10);
         pathPicker.placeComponents(e2);

         JLabel statusLabel;
         
         statusLabel = new JLabel("Status:");

         // position status caption and area
         SchematicPart.addAnchorBelowOffset(
            statusLabel, pathPicker.getLabel(), container, layout, 10);
           SchematicPart.addAnchorBelow(statusArea, statusLabel, container, layout);
    
    SchematicPart.anchorRightEdge(statusArea, container, layout, 2);
    	}
    
    
	public final boolean inspectFile(File fileIn) {
		
		String s = fileIn.getAbsolutePath();
		boolean[] ablist = FileUtil.scanLibrary(s);
        boolean satisfied = false;
        
        for (int i = 0; i < 2; i++) {
            if (ablist[i]) {
            	satisfied = true;
                symbolDirField.setText(s);
                
                statusArea.setText(new StringBuilder().append(messages.getMessage((byte) 3)).append(s).append("\n").toString());

                if (fileIn.isDirectory()) {
                    int modCount = countFiles(fileIn);
                    statusArea.setText(new StringBuilder().append(statusArea.getText())
                    		.append(messages.getMessage((byte) 9))
							.append(" ")
                    		.append(modCount)
                    		.append(" ")
							.append(messages.getMessage((byte) 10))
							.toString());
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
	int count = 0;
	for (File f : FileUtil.listEntries((byte) 2, dir, null, null))
		if (FileUtil.matchesType(f, new String[] {".lib", ".kicad_sym"})) count++;
	return count;
}

public static File findHarmonizedDir(String kicad_dir) {
	
	 File file;
	 File file2;
	 File file3;

     file = new File(FileUtil.baseDir, "libraries");
     if (!file.isDirectory()) {
         return null;
     } else {
         file2 = new File(file, "harmonized");
         if (!file2.isDirectory()) {
        	 return null;
         } else {
             file3 = new File(file2, kicad_dir);

             if (!file3.isDirectory()) {
                 return null;
              }
        }
     }
     return file3;
}
}
