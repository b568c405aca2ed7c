package talleno;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import app.library.LabelButton;
import app.library.ProjectController;
import circuit.render.ColorScheme;

/**
 * Side panel part choosing what the drawing shows: part names, models, values, the voltage
 * rendering, and the colours of the description text and the hover box.
 */
public final class ViewSettings extends JPanel {
  /** on/off state of the buttons: show name, show model, show values */
  private final boolean[] shown = {true, false, true};
  /** toggles: show name, show model, show values */
  public final LabelButton[] buttons = new LabelButton[shown.length];
  /** its background is the colour of the description text */
  public final JPanel textColorPanel = ControlPanel.swatch(Color.BLUE);
  /** its background is the colour of the hover box */
  public final JPanel hoverPanel = ControlPanel.swatch(Color.ORANGE);
  public final Toggle voltageRendering = new Toggle();

  /** A switch read while drawing. */
  public static final class Toggle {
    public boolean enabled = true;
  }

  public ViewSettings(MainFrame frame) {
    super(new GridLayout(0, 1));
    // The order must match shown and the accessors at the bottom: name, model, values.
    String[] texts = {"name", "model", "values"};
    for (int i = 0; i < buttons.length; i++) {
      final int index = i;
      buttons[i] = new LabelButton(texts[i]) {
        @Override
        public void setActive(boolean active) {
          super.setActive(active);
          shown[index] = active;
        }
      };
      buttons[i].setActive(shown[i]);
      buttons[i].addMouseListener(new java.awt.event.MouseAdapter() {
        public void mouseClicked(java.awt.event.MouseEvent e) {
          // Flips the state, then redraws so the change is visible at once.
          buttons[index].setActive(!shown[index]);
          ProjectController.renderBackground(ColorScheme.frameColor());
        }
      });
      add(buttons[i]);
    }
    final JCheckBox voltages = new JCheckBox("voltages", voltageRendering.enabled);
    voltages.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Only the flag changes; the redraw is what makes the drawing pick it up.
        voltageRendering.enabled = voltages.isSelected();
        ProjectController.renderBackground(ColorScheme.frameColor());
      }
    });
    add(voltages);
    add(ControlPanel.row("text", textColorPanel));
    add(ControlPanel.row("hover", hoverPanel));
  }

  /** How many kinds of description text are shown; none means no description text. */
  public int getShownCount() {
    int n = 0;
    for (boolean b : shown) if (b) n++;
    return n;
  }

  public boolean showName() { return shown[0]; }

  public boolean showModel() { return shown[1]; }

  public boolean showValues() { return shown[2]; }
}
