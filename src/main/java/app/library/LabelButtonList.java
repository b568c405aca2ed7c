package app.library;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * A row ('H') or column ('V') of buttons of which one is selected. A null label leaves its slot
 * hidden; a default index of -1 selects nothing.
 */
public class LabelButtonList extends JPanel {

  public final LabelButton[] buttons;
  public int selectedIndex = -1;

  public LabelButtonList(String[] labels, Icon[] icons, int defaultIndex, char orientation) {
    setLayout(new BoxLayout(this, orientation == 'V' ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS));
    buttons = new LabelButton[labels.length];
    for (int i = 0; i < labels.length; i++) {
      final int index = i;
      buttons[i] = new LabelButton(labels[i]);
      // icons may be null or shorter than labels; the buttons beyond it keep only their text.
      if (icons != null && i < icons.length) {
        buttons[i].setIcon(icons[i]);
      }
      // A hidden button still holds its index, so indices always match the labels array.
      buttons[i].setVisible(labels[i] != null);
      buttons[i].addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
          select(index);
        }
      });
      add(buttons[i]);
    }
    // A default index outside the array is ignored and selectedIndex stays -1.
    if (defaultIndex >= 0 && defaultIndex < buttons.length) {
      select(defaultIndex);
    }
  }

  /** Marks the button at buttonIndex as the selected one. */
  public void select(int buttonIndex) {
    // There is no bounds check: an index outside the array is stored and every button turns
    // inactive.
    selectedIndex = buttonIndex;
    for (int i = 0; i < buttons.length; i++) {
      buttons[i].setActive(i == buttonIndex);
    }
  }
}
