/*
 * Builds a one-column grid of three colour buttons, each with its scheme colour and a contrasting
 * text colour, above a row that holds the hover toggle. One mouse listener serves all three
 * buttons, and the static setHoverEnabled keeps the shared hover flag and the toggle in step.
 */
package talleno;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import app.library.AppState;
import app.library.SchematicPart;
import circuit.render.ColorScheme;

/**
 * Side panel part with the background, text and grid colour buttons and the hover on/off toggle.
 */
public final class ColorButtonPanel extends JPanel {
  public JButton backgroundButton;
  public JButton textButton;
  public JButton gridButton;
  /** the window laid out again after a change */
  Component frame;
  private final ToggleFlagAction hoverToggle;

  public ColorButtonPanel(MainFrame frame) {
    super(new GridLayout(0, 1));
    // Without a main window, the panel itself is the component that is laid out again.
    this.frame = frame == null ? this : frame;
    ColorMouseListener listener = new ColorMouseListener(this);
    backgroundButton = colorButton("background", ColorScheme.backgroundColor(), listener);
    textButton = colorButton("text", ColorScheme.foregroundColor(), listener);
    gridButton = colorButton("grid", ColorScheme.gridColor(), listener);
    Container row = new Container();
    SpringLayout layout = new SpringLayout();
    row.setLayout(layout);
    // The toggle starts from the current shared hover flag.
    hoverToggle = new ToggleFlagAction(this, "hover", AppState.hoverEnabled);
    hoverToggle.addBelow(null, row, layout);
    row.setPreferredSize(new Dimension(160, 30));
    add(row);
  }

  private JButton colorButton(String text, Color color, ColorMouseListener listener) {
    JButton b = new JButton(text);
    // A null colour leaves the button with its default look.
    if (color != null) {
      b.setBackground(color);
      b.setForeground(SchematicPart.contrastingColorFrom(color, null));
    }
    b.addMouseListener(listener);
    add(b);
    return b;
  }

  /** Turns hover highlighting on or off; off stops the running hover thread. */
  static void setHoverEnabled(ColorButtonPanel panel, boolean on) {
    AppState.hoverEnabled = on;
    if (!on) AppState.hoverThread = null;
    // With a null panel only the shared state changes; otherwise the toggle is set to match it.
    if (panel != null) panel.hoverToggle.setSelected(on);
  }
}
