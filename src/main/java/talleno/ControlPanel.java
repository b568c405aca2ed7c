package talleno;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.library.ColorPickerDialog;
import app.library.ProjectController;
import circuit.render.ColorScheme;

/**
 * The left side panel of the main window; its swatch gives the colour of highlighted wires.
 */
public final class ControlPanel extends JPanel {
  /** its background is the colour of the hovered net */
  public final JPanel canvasPanel = swatch(Color.RED);
  private final MainFrame frame;

  public ControlPanel(MainFrame frame) {
    super();
    this.frame = frame;
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(row("hover net", canvasPanel));
  }

  /** Shows the panel (width <= 0: its natural width) or shrinks it to nothing. */
  public void setPanelVisible(boolean visible, int width) {
    // The children are hidden too, so none of them still takes space.
    for (Component c : getComponents()) c.setVisible(visible);
    // Hidden gives 0x0. Visible with width <= 0 clears the preferred size so the layout computes
    // it. Otherwise the given width is kept at the current height.
    setPreferredSize(!visible ? new Dimension(0, 0) : width <= 0 ? null : new Dimension(width, getHeight()));
    if (frame != null) {
      // The whole window content is laid out again so the neighbours take or give up the space.
      frame.mainContent.revalidate();
      frame.mainContent.repaint();
    }
  }

  /** A label with a colour swatch beside it. */
  static JPanel row(String text, Component swatch) {
    JPanel row = new JPanel();
    row.add(new JLabel(text));
    row.add(swatch);
    return row;
  }

  /** A colour swatch; a click picks a new colour and draws again. */
  static JPanel swatch(Color color) {
    final JPanel swatch = new JPanel();
    swatch.setBackground(color);
    swatch.setPreferredSize(new Dimension(30, 16));
    swatch.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        Color c = new ColorPickerDialog().pickColor("");
        // A cancelled picker leaves the colour and the drawing unchanged.
        if (c != null) {
          swatch.setBackground(c);
          ProjectController.renderBackground(ColorScheme.frameColor());
        }
      }
    });
    return swatch;
  }
}
