package app.library;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.SpringLayout;

/**
 * One on/off row: a check box ({@link #label}) and the row's text ({@link #control}). A click on
 * either flips {@link #selected}, then calls {@link #handleClick}, which subclasses override.
 */
public class ComponentRow extends MouseAdapter {

  public final JLabel label = new JLabel();
  public final PathTextField control;
  public boolean selected;

  public ComponentRow(String text, boolean selected) {
    control = new PathTextField(text, false);
    setSelected(selected);
    // Both listen, so a click on the box or on the text flips the row.
    label.addMouseListener(this);
    control.addMouseListener(this);
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
    label.setText(selected ? "\u2611" : "\u2610");
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    // The state flips first, so handleClick already sees the new value.
    setSelected(!selected);
    handleClick(e);
  }

  /** Called after each click has flipped the state. */
  public void handleClick(MouseEvent e) {
  }

  /** Puts the row below the component above (at the top left when it is null). */
  public void addBelow(Component above, Container parent, SpringLayout layout) {
    if (above == null) {
      SchematicPart.addAnchorTopLeft(label, parent, layout);
    } else {
      SchematicPart.addAnchorBelow(label, above, parent, layout);
    }
    // The text goes right of the box, however the box was anchored.
    SchematicPart.addAnchorRightOf(control, label, parent, layout);
  }
}
