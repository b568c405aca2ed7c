/*
 * Builds a path input from a clickable label, an optional second label and a text field, and lays
 * them out in a caller's SpringLayout container. setPath trims the text and writes it into the
 * field. It then colours the field green when the file exists, yellow when it is missing but
 * contains the separator, and red otherwise. A document listener runs setPath again after each
 * edit, and clicking the label opens a file chooser whose choice is fed back through setPath.
 * placeComponents must be called to add the parts to the container.
 */
package app.library;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.SpringLayout;

import talleno.ScrollableDialog;
import talleno.FallbackStrings;
import circuit.render.StringTables;

public class EditableField {
protected final PathTextField pathField;
protected final ActionButton pathLabel;
protected final ActionButton altLabel;
/**
 * Starts at 2 and adds the label's preferred height plus 2, so a 20 px label gives 24; the second
 * label is not counted.
 */
public int totalHeight;
private final Container container;
private final SpringLayout layout;

public final PathTextField getPathField() {
    return pathField;
}

protected boolean shouldColorize() {
    return true;
}

protected boolean needsAltLabel() {
    return false;
}

/**
 * needsAltLabel and shouldColorize are called during construction, so overrides run before a
 * subclass's own fields are set.
 */
public EditableField(String initPath, Container container, SpringLayout layout){
    this.container = container;
    this.layout = layout;
    byte guiLang=Settings.get(GuiSettings.guiLang);
    totalHeight=2;
    PathMouseListener pathMouseListener =new PathMouseListener(this);
    //path textField
    pathField =new PathTextField("",true);
    // Runs before the document listener is added, so the initial text is checked once without
    // firing the listener.
    this.setPath(initPath);
    pathField.getDocument().addDocumentListener(new PathDocumentListener(this));
    //label
    pathLabel=new ActionButton("");
    LinkLabel.styleAsSecondary(pathLabel);
    pathLabel.setText(StringTables.decodeText(StringTables.pathLabelText, guiLang));
    SchematicPart.anchorAboveBy(pathLabel, ScrollableDialog.fieldSize.height,layout);
    pathLabel.addMouseListener(pathMouseListener);
    
    totalHeight+= pathLabel.getPreferredSize().height+2;
    if(needsAltLabel()){
        altLabel=new ActionButton(new FallbackStrings().getString((byte) 1));
        LinkLabel.styleAsSecondary(altLabel);
        SchematicPart.anchorAboveBy(altLabel, ScrollableDialog.fieldSize.height,layout);
        altLabel.addMouseListener(pathMouseListener);
    }
    else {altLabel=null;}
}

/**
 * With a null {@code above} the label goes top-left, otherwise below it. The field
 * stretches to 2 px inside the container's east edge, and its bottom is aligned with the label's
 * bottom.
 */
public final void placeComponents(Component above){
    if(above==null){
        SchematicPart.addAnchorTopLeft(pathLabel, container, layout);
    }else{
        SchematicPart.addAnchorBelow(pathLabel, above, container, layout);
    }
    if(altLabel!=null){
        SchematicPart.addAnchorRightOf(altLabel, pathLabel, container, layout);
        SchematicPart.addAnchorRightOf(pathField, altLabel, container, layout);
    }else{
        SchematicPart.addAnchorRightOf(pathField, pathLabel, container, layout);
    }
    layout.putConstraint(SpringLayout.EAST,pathField,-2,SpringLayout.EAST,container);
    layout.putConstraint(SpringLayout.SOUTH,pathField,0,SpringLayout.SOUTH,(pathLabel));
}

public final void setPanelVisible(boolean visible) {
    pathField.setVisible(visible);
    pathLabel.setVisible(visible);
}

public final JComponent getLabel(){
    return pathLabel;
}

public final String getPath(){
    return pathField.getText();
}

public void showError (String path){
    throw new IllegalArgumentException(path);
}

public final void setPath(String pathIn) {
String path = pathIn==null?"please_enter_the_path":pathIn.trim();
File file=new File(path);
// Swing throws IllegalStateException when a document is changed inside its own notification, as
// happens when PathDocumentListener calls here; catching it lets the tooltip and colour update
// still run.
try{
    pathField.setText(path);
}catch(Exception e){
    //ignored
}

if(file.exists()){
    pathField.setToolTipText("this path does exist");
    if(shouldColorize()){pathField.setBackground(Color.green);}
}else{
    // A missing path such as "data" with no separator turns red, while a missing one containing
    // the separator is only yellow.
    if(path.contains(FileUtil.separator)){
        pathField.setToolTipText("this path does not (yet) exist");
        if(shouldColorize()){pathField.setBackground(Color.yellow);}
        
    }else{
        pathField.setToolTipText("this is not a valid path. A valid path contains "+FileUtil.separator);
        if(shouldColorize()){pathField.setBackground(Color.red);}
        
    }
}
}
}
