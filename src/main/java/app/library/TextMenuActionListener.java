/*
 * Carries out the copy, cut, paste and view commands of the context menu on its text component,
 * reading the selection, caret and full text before acting.
 */
package app.library;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TextMenuActionListener implements ActionListener {
private TextContextMenu menu;

TextMenuActionListener(TextContextMenu root){
    super();
    menu=root;
}

@Override
public final void actionPerformed(final ActionEvent e) {
    String cmd=e.getActionCommand();
    String selectedText = menu.textComponent.getSelectedText();
    String text;
    int selectionStart=menu.textComponent.getSelectionStart();
    int selectionEnd=menu.textComponent.getSelectionEnd();
    // A selection of only whitespace counts as none, so cut then does nothing and paste inserts at
    // the caret instead of replacing it.
    boolean hasText = !TextUtil.isBlank(selectedText);
    text=menu.textComponent.getText();
    if(cmd.contentEquals("copy")){
        // Copy falls back to the whole text when nothing is selected, and copies nothing if that
        // is blank too.
        if(!TextUtil.isBlank(selectedText=hasText?selectedText:text)){
            ClipboardHelper clipboard=new ClipboardHelper();
            clipboard.copyText(selectedText, 'n');
        }
    }else if(cmd.contentEquals("cut")){
        if(hasText){
            String beforeText=text.substring(0,selectionStart);
            String afterText=text.substring(selectionEnd);
            ClipboardHelper clipboard=new ClipboardHelper();
            clipboard.copyText(selectedText, 'n');
            menu.textComponent.setText(beforeText + afterText);
        }
    }else if(cmd.contentEquals("paste")){
        String clipboardText;
        if(!TextUtil.isBlank(clipboardText=new ClipboardHelper().pasteText())){
            if(hasText){
                // Replaces the selection: text "abcdef" with characters 2 to 4 selected and
                // clipboard "X" becomes "abXef".
                String beforeText=text.substring(0,selectionStart);
                String afterText=text.substring(selectionEnd);
                menu.textComponent.setText(beforeText + clipboardText + afterText);
            }else{
                int caretPos=menu.textComponent.getCaretPosition();
                String beforeText=text.substring(0,caretPos);
                String afterText=text.substring(caretPos);
                menu.textComponent.setText(beforeText + clipboardText + afterText);
            }
        }
    }else if(cmd.contentEquals("view")){
        // View shows the selection when there is one, otherwise the whole text.
        MessageBox.showText(hasText?selectedText:text,hasText?"selected part of text":"text");
    }else{
        MessageBox.show(new byte[]{0x11, 0x10,0x16,0x0b,0x1c,0x1e,0x5f,0x11,0x08,0x10,0x11,0x14,0x11,0x0a});
    }
}
}
