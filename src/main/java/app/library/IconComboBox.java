/*
 * Shows a combo box whose entries carry the icon with the same index as their name. The field
 * selected follows the chosen index and is set both by the action listener and by selectIndex.
 */
package app.library;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Combo box whose items show a name with an icon; {@link #selected} holds the chosen index.
 */
public class IconComboBox extends JComboBox<String> {

  public int selected;

  public IconComboBox(String[] names, final Icon[] icons, int selectedIndex) {
    super(names);
    setRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean hasFocus) {
        JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
        // An index of -1 means the closed box's own display is being drawn, so the current
        // selection supplies the icon.
        int i = index >= 0 ? index : getSelectedIndex();
        // Indices past the end of the icon array show no icon.
        label.setIcon(i >= 0 && i < icons.length ? icons[i] : null);
        return label;
      }
    });
    addActionListener(e -> selected = getSelectedIndex());
    selectIndex(selectedIndex);
  }

  public void selectIndex(int index) {
    setSelectedIndex(index);
    // The direct assignment keeps selected equal to index whether or not the listener runs.
    selected = index;
  }
}
