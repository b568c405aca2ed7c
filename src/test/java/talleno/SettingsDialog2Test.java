/*
 * Registers licence keys through the licence dialog and reloads the licence the way start-up does.
 * The first key must land on the third line of the licence file and give the free-tier values,
 * which allow up to 5000 simulation points. Two later registrations of another key, with Gui.yes
 * and then Gui.option set, show that the first answer keeps the stored key and the second replaces
 * it.
 */
package talleno;

import static org.junit.jupiter.api.Assertions.*;

import app.library.AppPaths2;
import app.library.AppState;
import app.library.LicenseLoader;
import app.library.ProcessRunner;
import app.library.StateInitThread;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.jupiter.api.Test;

class SettingsDialog2Test
{
  @Test
  void aRegisteredKeyKeepsTheFreeTier() throws Exception
  { Gui.start();
    ProcessRunner.init();
    File license = new File(AppPaths2.resolve(AppPaths2.licenseFile));
    // Deleting the file makes the first registration start from no stored licence.
    license.delete();
    AppState.licenseLoader = new LicenseLoader();
    register("ABCD-EFGH-1234-5678");
    List<String> lines = Files.readAllLines(license.toPath());
    assertEquals("ABCD-EFGH-1234-5678", lines.get(2), "the key is the third line");
    LicenseLoader loaded = AppState.licenseLoader;
    assertEquals("ABCD-EFGH-1234-5678", loaded.authToken);
    assertEquals(0, loaded.state);
    assertEquals(40, loaded.firstLimit);
    assertEquals(10, loaded.variant);
    // 5000 is the last accepted count, so the boundary sits between these two checks.
    assertTrue(loaded.checkThreshold(5000));
    assertFalse(loaded.checkThreshold(5001), "more simulation points than the free tier allows");

    Gui.yes = true;
    register("WXYZ-0000-1111-2222");
    assertEquals("ABCD-EFGH-1234-5678", AppState.licenseLoader.authToken, "the first answer keeps the stored key");
    Gui.option = 2;
    register("WXYZ-0000-1111-2222");
    // Both answers go back to their defaults so that later tests do not inherit them.
    Gui.yes = false;
    Gui.option = 0;
    assertEquals("WXYZ-0000-1111-2222", AppState.licenseLoader.authToken, "the last answer replaces it");
    assertEquals(40, AppState.licenseLoader.firstLimit);
  }

  /** enters a key in the licence dialog, clicks its link, then loads the licence file as the program's start does */
  static void register(String key) throws Exception
  { SettingsDialog2 dialog = new SettingsDialog2();
    dialog.nameField.setText(key);
    // Calling the listeners directly runs the link's click handling without showing the dialog.
    for (java.awt.event.MouseListener l : dialog.linkLabel.getMouseListeners())
      l.mouseClicked(new MouseEvent(dialog.linkLabel, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
    dialog.dispose();
    Thread start = new StateInitThread();
    start.start();
    // Joining waits until the reloaded licence is in AppState before the caller asserts on it.
    start.join();
  }
}
