package talleno;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SpringLayout;

import app.library.AppPaths2;
import app.library.FileUtil;
import app.library.SchematicPart;

/**
 * Base of the dialogs that start a simulation view: the current- and voltage-drawing-mode button
 * groups, the curve check boxes and the okay/cancel/help buttons. The last finished panel is kept,
 * so a new panel takes over its modes.
 */
public abstract class ModePanel extends BaseDialog {
  /** the panel of the last finished analysis; its modes and file path carry over */
  static ModePanel previous;
  /**
   * All layout constraints in this class use this one SpringLayout, so every component placed here
   * must be added to contentPanel.
   */
  protected final SpringLayout springLayout = new SpringLayout();
  protected final JPanel contentPanel = new JPanel(springLayout);
  /** current-drawing mode (0 none, 1 wire currents, 2 retried until all wires resolve) */
  byte mode;
  /** voltage-drawing mode (0 none, 1 as height, 2 as width) */
  byte drawingMode;
  final JToggleButton[] buttons = {new JToggleButton("none"), new JToggleButton("currents"),
      new JToggleButton("all currents")};
  final JToggleButton[] modeButtons = {new JToggleButton("none"), new JToggleButton("height"),
      new JToggleButton("width")};
  public final JCheckBox voltageBox = new JCheckBox("voltage curves", true),
      currentBox = new JCheckBox("current curves", true);

  protected ModePanel() {
    setContentPane(contentPanel);
    ModeSelectionListener currentListener = new ModeSelectionListener(this);
    GroupMouseListener voltageListener = new GroupMouseListener(this);
    // Each button group gets one shared listener; the current buttons and the voltage buttons are
    // handled by different listener classes.
    for (JToggleButton b : buttons) b.addMouseListener(currentListener);
    for (JToggleButton b : modeButtons) b.addMouseListener(voltageListener);
  }

  /**
   * Only the button at index m stays selected; a value outside 0..2 is still stored in mode but
   * leaves every button unselected.
   */
  final void setSelected(byte m) {
    mode = m;
    for (int i = 0; i < buttons.length; i++) buttons[i].setSelected(i == m);
  }

  final void selectMode(byte m) {
    drawingMode = m;
    for (int i = 0; i < modeButtons.length; i++) modeButtons[i].setSelected(i == m);
  }

  /** Places the mode groups and curve boxes below the given component; returns the lowest one. */
  final JComponent anchorFor(JComponent above) {
    JComponent last = above;
    // Each row is a label followed by its buttons from left to right; the next row is anchored
    // below this row's label.
    for (Object[] row : new Object[][] {{"current drawing:", buttons}, {"voltage drawing:", modeButtons}}) {
      JLabel label = new JLabel((String) row[0]);
      contentPanel.add(label);
      SchematicPart.anchorBelow(label, last, springLayout, 6);
      Component left = label;
      for (JToggleButton b : (JToggleButton[]) row[1]) {
        contentPanel.add(b);
        SchematicPart.anchorRightOf(b, left, springLayout, 4);
        left = b;
      }
      last = label;
      // Ties the label's bottom to the last button's bottom, so the next row starts below the
      // buttons and not just below the text.
      springLayout.putConstraint(SpringLayout.SOUTH, label, 0, SpringLayout.SOUTH, left);
    }
    contentPanel.add(voltageBox);
    SchematicPart.anchorBelow(voltageBox, last, springLayout, 6);
    contentPanel.add(currentBox);
    SchematicPart.anchorRightOf(currentBox, voltageBox, springLayout, 4);
    // Callers anchor further components below the curve check boxes through this return value.
    return voltageBox;
  }

  /** Adds okay, cancel and help buttons at the lower right, all sent to the one listener. */
  protected final void addDialogButtons(ActionListener listener) {
    Component right = null;
    // The first button goes to the right edge and each later one to the left of the previous one,
    // so the screen order is okay, cancel, help.
    for (String command : new String[] {"help", "cancel", "okay"}) {
      JButton b = new JButton(command);
      b.setActionCommand(command);
      b.addActionListener(listener);
      contentPanel.add(b);
      springLayout.putConstraint(SpringLayout.SOUTH, b, -4, SpringLayout.SOUTH, contentPanel);
      if (right == null) springLayout.putConstraint(SpringLayout.EAST, b, -4, SpringLayout.EAST, contentPanel);
      else springLayout.putConstraint(SpringLayout.EAST, b, -4, SpringLayout.WEST, right);
      right = b;
    }
  }

  /** digits of plain values, voltages and currents written on the drawing */
  final byte getUnitDecimals() {
    return 3;
  }

  final byte getVoltageDecimals() {
    // With voltage drawing off (0), no decimals are needed; every other mode uses 3.
    return (byte) (drawingMode == 0 ? 0 : 3);
  }

  final byte getCurrentDecimals() {
    return (byte) (mode == 0 ? 0 : 3);
  }

  /** Keeps the finished panel, so the next one takes over its modes and path. */
  static void finishAnalysis(ModePanel form) {
    // Keeps the panel object itself, so later changes to that panel are seen through previous.
    previous = form;
  }

  static void showHelp() {
    FileUtil.openHelp(AppPaths2.docsDir(true) + "rawfile.html");
  }
}
