/*
 * Handles clicks on an EditableField's labels. The path label opens a file chooser starting at the
 * current text, and the second label passes that text to showError.
 */
package app.library;

import java.awt.event.MouseEvent;
import java.io.File;

import talleno.FileChooserDialog;
import talleno.HoverHighlightListener;

final class PathMouseListener extends HoverHighlightListener {
private EditableField owner;

PathMouseListener(EditableField root){
    super();
    owner=root;
}

@Override
public final void mouseClicked(MouseEvent e) {
    ActionButton bt=(ActionButton)e.getComponent();
    if(bt==owner.pathLabel){
        //open new fileChooser dialog
        File fl;
        // A cancelled dialog, or a chosen file that does not exist, leaves the path unchanged.
        if((fl=FileChooserDialog.showDialog(owner.pathField.getText(), null, (byte) 3, (byte) 4))==null||!fl.exists()){return;}
        owner.setPath(fl.getAbsolutePath());
    }else if(bt==owner.altLabel&&owner.altLabel!=null){
        owner.showError(owner.pathField.getText());
    }else{
        MessageBox.show("unknown action");
    }
}

}
