/*
 * Checks that opened projects form a recent-files list of at most three, newest first and with no
 * repeats, that it is saved to the recent file, and that a relaunch loads it into a submenu that
 * opens its entries. copy gives each project its own file in a temporary folder, taken from one
 * sample.
 */
package talleno;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JMenu;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.library.AppPaths;
import app.library.AppState;
import app.library.ColorModelPreference;
import app.library.ProjectController;
import app.library.Settings;

class RecentFilesMenuTest
{
  @TempDir File dir;

  private File copy(String name) throws Exception
  { File f = new File(dir, name);
    // Every copy holds the same Qucs divider sample, so only the paths differ.
    Files.copy(new File("src/test/resources/samples/qucs_divider.sch").toPath(), f.toPath());
    return f;
  }

  @Test
  void openedProjectsAreListedSavedAndReloaded() throws Exception
  { Gui.start();
    File list = new File(AppPaths.resolve(AppPaths.RECENT_FILE));
    // The list starts empty and may hold at most three entries.
    list.delete();
    Settings.spinnerDefaults[ColorModelPreference.MAX_NR_RECENT_FILES.ordinal()] = 3;
    Launcher.main(new String[0]);
    File a = copy("a.sch"), b = copy("b.sch"), c = copy("c.sch"), d = copy("d.sch");
    for (File f : new File[]{a, b, c, a, d})
      ProjectController.openProject(f);
    // Trace: a → [a]; b → [b,a]; c → [c,b,a]; a again → [a,c,b]; d → [d,a,c], where reopening a
    // moves it to the front and the limit drops b.
    assertEquals(List.of(d.getPath(), a.getPath(), c.getPath()), Files.readAllLines(list.toPath()));
    c.delete();
    ProjectController.openProject(b);
    // Opening b gives [b,d,a]; c, now deleted, would also fall beyond the limit of three.
    assertEquals(List.of(b.getPath(), d.getPath(), a.getPath()), Files.readAllLines(list.toPath()));

    Launcher.main(new String[0]);
    JMenu recent = AppState.mainFrame.recentMenu;
    // The reloaded list is the last component of the recent menu.
    JMenu reloaded = (JMenu) recent.getMenuComponent(recent.getMenuComponentCount() - 1);
    assertEquals(3, reloaded.getItemCount());
    // Item 2 is the third entry, a, and clicking it must make a the main project.
    assertEquals(a.getPath(), reloaded.getItem(2).getText());
    reloaded.getItem(2).doClick();
    assertEquals(a.getPath(), AppState.getMainProject().file.getPath());
  }
}
