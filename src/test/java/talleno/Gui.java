package talleno;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** Test helper: answers the program's modal message boxes and keeps what they said. */
public final class Gui {
  /** the texts of each box answered, title first */
  public static final List<String> seen = new CopyOnWriteArrayList<String>();
  /** true: press the first button (OK/Yes); false: close the box */
  public static volatile boolean yes = false;
  /** with yes: which of a box's own options is pressed */
  public static volatile int option = 0;
  /** the colour that a colour chooser is answered with; null: close it */
  public static volatile Color colour;
  private static Thread closer;

  public static synchronized void start() {
    // Only one closer thread runs per JVM, however many test classes call start.
    if (closer != null) return;
    closer = new Thread(() -> {
      while (true) {
        try {
          Thread.sleep(150);
          // Every 150 ms the event thread answers open boxes. Errors are swallowed so the loop
          // keeps running.
          SwingUtilities.invokeAndWait(Gui::answer);
        } catch (Exception e) {
        }
      }
    });
    // It is a daemon thread, so the endless loop does not keep the JVM alive after the tests.
    closer.setDaemon(true);
    closer.start();
  }

  private static void answer() {
    for (Window w : Window.getWindows())
      if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()) {
        // Only showing modal dialogs are answered; non-modal windows are left alone.
        JDialog d = (JDialog) w;
        // valueOf turns a null title into "null" instead of throwing.
        StringBuilder text = new StringBuilder(String.valueOf(d.getTitle()));
        collect(d, text);
        seen.add(text.toString());
        JOptionPane pane = find(d, JOptionPane.class);
        JColorChooser chooser = find(d, JColorChooser.class);
        // A colour chooser is confirmed through its default button, its OK.
        if (colour != null && chooser != null) { chooser.setColor(colour); d.getRootPane().getDefaultButton().doClick(); }
        else if (yes && pane != null && pane.getOptions() == null) pane.setValue(JOptionPane.OK_OPTION);
        else if (yes && pane != null) pane.setValue(pane.getOptions()[option]);
        // The box is always disposed. With yes false, it is closed without pressing anything.
        d.dispose();
      }
  }

  /**
   * The search is depth-first and returns the first match, or null.
   */
  private static <T> T find(Container c, Class<T> type) {
    for (Component k : c.getComponents()) {
      if (type.isInstance(k)) return type.cast(k);
      if (k instanceof Container) {
        T p = find((Container) k, type);
        if (p != null) return p;
      }
    }
    return null;
  }

  private static void collect(Container c, StringBuilder text) {
    for (Component k : c.getComponents()) {
      if (k instanceof javax.swing.JLabel) text.append('\n').append(((javax.swing.JLabel) k).getText());
      else if (k instanceof JTextComponent) text.append('\n').append(((JTextComponent) k).getText());
      else if (k instanceof AbstractButton) text.append('\n').append(((AbstractButton) k).getText());
      if (k instanceof Container) collect((Container) k, text);
    }
  }
}
