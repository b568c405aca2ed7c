package app.library;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * A right-click menu for text components: copy and view always, plus cut and paste when the
 * component is editable.
 */
public final class TextContextMenu implements MouseListener {
final JTextComponent textComponent;

public TextContextMenu(JTextComponent tc) {
    this.textComponent=tc;
}

/**
 * unused method stub
 */
@Override
public final void mouseEntered(MouseEvent e) {}

/**
 * unused method stub
 */
@Override
public final void mouseExited(MouseEvent e) {}

/**
 * unused method stub
 */
@Override
public final void mousePressed(MouseEvent e) {}

/**
 * unused method stub
 */
@Override
public final void mouseReleased(MouseEvent e) {}

/**
 * Shows the context menu on a right click.
 *
 * @param e The click event
 */
@Override
public final void mouseClicked(MouseEvent e) {
    // The menu is rebuilt on each right click, so it reflects the current editable state.
    if (e.getButton() == MouseEvent.BUTTON3) {
  TextMenuActionListener listener = new TextMenuActionListener(this);
        // Create a JPopup menu
  JPopupMenu menu=new JPopupMenu();
  JMenuItem sub;
  // The item labels double as action commands that TextMenuActionListener matches.
  LinkLabel.stylePlain(sub=new JMenuItem("copy"));
        sub.addActionListener(listener);
        menu.add(sub);
        if(textComponent.isEditable()){
            LinkLabel.stylePlain(sub=new JMenuItem("cut"));
    sub.addActionListener(listener);
    menu.add(sub);
    LinkLabel.stylePlain(sub=new JMenuItem("paste"));
            sub.addActionListener(listener);
            menu.add(sub);
  }
        LinkLabel.stylePlain(sub = new JMenuItem("view"));
        sub.addActionListener(listener);
        menu.add(sub);
        // Display the menu at the current mouse location
  menu.show(textComponent, e.getX(), e.getY());
        
    }
}

}
