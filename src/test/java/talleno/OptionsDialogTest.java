/*
 * Checks that OptionsDialog shows the stored DRAW_FILENAME and DRAW_FILETIME options, and that
 * toggling one and letting ToggleListener act writes a settings file that load reads back.
 * Settings are redirected to a temporary file, and the shared boolean array is copied and then
 * restored in finally. Other tests therefore see neither the changed values nor a changed real
 * settings file.
 */
package talleno;

import static org.junit.jupiter.api.Assertions.*;

import app.library.BooleanPreference;
import app.library.ComponentRow;
import app.library.Settings;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OptionsDialogTest
{
  @TempDir File dir;

  private static void click(Component c, Class<?> listener)
  { for (MouseListener l : c.getMouseListeners())
      if (listener.isInstance(l)) l.mouseClicked(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
  }

  @Test
  void aToggleShowsTheStoredOptionAndIsSaved() throws Exception
  { boolean[] before = Settings.booleanValues.clone();
    // Saving goes to the temporary folder, not the usual settings file.
    Settings.settingsPath = new File(dir, "settings.txt").getPath();
    Settings.booleanValues[BooleanPreference.DRAW_FILENAME.ordinal()] = true;
    Settings.booleanValues[BooleanPreference.DRAW_FILETIME.ordinal()] = false;
    try
    { OptionsDialog dialog = new OptionsDialog();
      assertTrue(dialog.isToggleOn(FrameTextToggle.DRAW_FILENAME));
      assertFalse(dialog.isToggleOn(FrameTextToggle.DRAW_FILETIME), "the dialog shows the stored option");
      // toggles is private, so reflection is used to reach the row labels.
      java.lang.reflect.Field f = OptionsDialog.class.getDeclaredField("toggles");
      f.setAccessible(true);
      // Clicking the row label through its ComponentRow listener flips DRAW_FILENAME from on to
      // off.
      click(((ComponentRow[]) f.get(dialog))[FrameTextToggle.DRAW_FILENAME.ordinal()].label, ComponentRow.class);
      // Each component's ToggleListener is clicked, which leaves the settings path in statusField.
      for (Component c : dialog.contents.getComponents()) click(c, ToggleListener.class);
      dialog.dispose();
      assertEquals(Settings.settingsPath, dialog.statusField.getText());
      // Setting true before load means the false read back must come from the saved file.
      Settings.booleanValues[BooleanPreference.DRAW_FILENAME.ordinal()] = true;
      Settings.load();
      assertFalse(Settings.booleanValues[BooleanPreference.DRAW_FILENAME.ordinal()]);
      assertFalse(Settings.booleanValues[BooleanPreference.DRAW_FILETIME.ordinal()], "an untouched toggle keeps its value");
    }
    finally
    { System.arraycopy(before, 0, Settings.booleanValues, 0, before.length);
    }
  }
}
