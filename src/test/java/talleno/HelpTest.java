/*
 * Starts the application once and checks two help features. The first is that a dialog's help link
 * hands a documentation page to xdg-open. The second is that the Help tour lights the Open button
 * first and the Analysis button after Open is pressed. item finds menu entries by their menu text
 * and item text, and within polls a condition for up to about five seconds. lit treats a button as
 * highlighted when its background is clearly greener than red. Gui.start answers any modal boxes
 * that these steps open.
 */
package talleno;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.library.AppState;

class HelpTest
{
  @BeforeAll
  static void start() throws Exception
  { Gui.start();
    // Launches without a file. The empty invokeAndWait then waits until the events queued during
    // startup have run.
    Launcher.main(new String[0]);
    SwingUtilities.invokeAndWait(() -> { });
  }

  static JMenuItem item(String menu, String text)
  { JMenuBar bar = AppState.mainFrame.getJMenuBar();
    for (int m = 0; m < bar.getMenuCount(); m++)
      for (int i = 0; i < bar.getMenu(m).getItemCount(); i++)
      { JMenuItem item = bar.getMenu(m).getItem(i);
        // getItem returns null for separators, so those entries are skipped.
        if (bar.getMenu(m).getText().equals(menu) && item != null && item.getText().equals(text)) return item;
      }
    return null;
  }

  static boolean within(BooleanSupplier done) throws InterruptedException
  { for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Thread.sleep(50);
    return done.getAsBoolean();
  }

  static boolean lit(AbstractButton b)
  { Color c = b.getBackground();
    // For example, (100, 200, 100) gives 200 - 100 = 100 > 60, so it counts as lit; grey never
    // does.
    return c != null && c.getGreen() - c.getRed() > 60;
  }

  @Test
  void aDialogsHelpLinkOpensItsPage() throws Exception
  { File log = new File(System.getenv("XDG_OPEN_LOG"));
    log.delete();
    // pressed as the dialog shows (hierarchy events come at once), before Gui closes it
    AWTEventListener help = e -> {
      if (e.getSource() instanceof SettingsDialog && ((SettingsDialog) e.getSource()).isShowing())
      { AbstractButton b = MainFrameTest.button((SettingsDialog) e.getSource(), "help");
        b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
      }
    };
    Toolkit.getDefaultToolkit().addAWTEventListener(help, AWTEvent.HIERARCHY_EVENT_MASK);
    SwingUtilities.invokeAndWait(() -> item("Settings", "Settings...").doClick());
    // The listener is removed straight away, so it cannot click help in dialogs opened by other
    // tests.
    Toolkit.getDefaultToolkit().removeAWTEventListener(help);
    assertTrue(within(() -> log.length() > 0), "xdg-open called");
    String page = Files.readAllLines(log.toPath()).get(0);
    // The page must be an existing file inside the project's documentation folder.
    assertTrue(page.startsWith(new File("documentation").getAbsolutePath() + File.separator), page);
    assertTrue(new File(page).isFile(), page);
  }

  @Test
  void theTourLightsTheOpenButtonThenTheAnalysisButton() throws Exception
  { AbstractButton open = AppState.mainFrame.findButton(StringKeys.STEP_1);
    AbstractButton analysis = AppState.mainFrame.findButton(StringKeys.STEP_2);
    // With yes set, Gui presses OK on the tour's boxes. invokeLater keeps this thread free to poll
    // while the tour waits on them.
    Gui.yes = true;
    SwingUtilities.invokeLater(() -> item("Help", "Tour").doClick());
    assertTrue(within(() -> lit(open)), "Open lit");
    Gui.yes = false;
    assertFalse(lit(analysis));
    SwingUtilities.invokeAndWait(() -> {
      for (MouseListener l : open.getMouseListeners())
        if (l instanceof HelpTourListener) l.mousePressed(new MouseEvent(open, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
    });
    assertTrue(within(() -> lit(analysis)), "Analysis lit");
  }
}
