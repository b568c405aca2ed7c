package talleno;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Ends the program when the startup window is closed.
 */
final class StartupCloser extends WindowAdapter {
  @Override
  public void windowClosing(WindowEvent e) {
    e.getWindow().dispose();
    // Ends the whole JVM even if other windows are still open; the window is disposed first.
    System.exit(0);
  }
}
