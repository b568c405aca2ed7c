package talleno;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import app.library.AppState;

/** Shows a tour step that has no button to press as a message, then moves the tour on. */
final class TutorialHint extends Thread {
  private final HelpTourListener tour;
  private final String text;

  TutorialHint(HelpTourListener tour, String text) {
    this.tour = tour;
    this.text = text;
  }

  @Override
  public final void run() {
    try {
      // invokeAndWait blocks this thread until the message is closed; it must not be called from
      // the event thread, hence the separate thread.
      SwingUtilities.invokeAndWait(() -> JOptionPane.showMessageDialog(AppState.mainFrame, text));
    }
    catch(Exception e) {
      // If showing the message fails or is interrupted, the tour still moves on.
      e.printStackTrace();
    }
    // Advances on the event thread once the message is gone.
    SwingUtilities.invokeLater(tour::advance);
  }
}
