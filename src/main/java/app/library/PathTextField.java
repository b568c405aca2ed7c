/*
 * Text field for showing paths whose constructors set editability, matching style, a tooltip
 * listener and a right-click copy menu. It also offers a monospaced read-only variant and a button
 * that opens the shown path.
 */
package app.library;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import circuit.render.StringTables;

public final class PathTextField extends JTextField {
public PathTextField(String txt){
    this(txt,false);
}
public PathTextField(String txt, boolean isEditable){
    super(txt);
    setupListeners(isEditable);
}
/**
 * The byte argument is not read; this always builds a read-only field in 14 pt Monospaced.
 */
public PathTextField(String txt, byte notEditable){
    this(txt,'m');
}
private PathTextField(String txt, char textStyle){
    super(txt);
    setupListeners(false);
    this.setFont(PathTextField.createFont('m'));
}
private void setupListeners(boolean isEditable) {
    this.setEditable(isEditable);
    EditStyle.apply(isEditable, this);
    this.addMouseListener(new PathToolTipListener(isEditable, this));
    this.addMouseListener(new TextContextMenu(this));
}

public static Font createFont(char textStyle) {
    if('m'==textStyle){return new Font("Monospaced", Font.PLAIN, 14);
    }
    throw new IllegalArgumentException("illegal text style="+textStyle);
}

public final JButton createBrowseButton(Container container,SpringLayout layout){
    // Returns null when the text names no existing file, so callers must check the result before
    // using the button.
    if(new File(this.getText()).exists()){
        byte guiLang=Settings.get(GuiSettings.guiLang);
        JButton pathButton=new JButton(StringTables.decodeText(StringTables.openPathText, guiLang));
        LinkLabel.styleAsSecondary(pathButton);
        pathButton.addMouseListener(new OpenPathListener(this));
        SchematicPart.addAnchorRightOf(pathButton,this,container,layout);
        return pathButton;
    }
    return null;
}

@Override
public final void setEditable(boolean editable) {
    super.setEditable(editable);
    Color defaultBG=this.getBackground();
    // Only an unset or white background is switched, so colours set elsewhere, such as the green
    // or red from setPath, survive.
    if(defaultBG==null||defaultBG==Color.white||defaultBG==Color.WHITE){
        this.setBackground(editable?Color.WHITE:null);
    }
    this.setFocusable(editable);
}
}
