/*
 * Changes several settings in SettingsDialog's private fields, presses its save button and checks
 * that the file holds a header and nine lines. It then overwrites the values in memory and
 * confirms that Settings.load restores every edited one from the file. A second dialog with an
 * out-of-range number must make serialize return null and leave both the file and the loaded
 * values untouched. Settings keeps its values in static arrays, so each test instance copies them
 * first and writes them back afterwards.
 */
package talleno;

import static org.junit.jupiter.api.Assertions.*;

import app.library.GuiSettings;
import app.library.Settings;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Files;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsDialogTest
{
  @TempDir File dir;
  /**
   * Field initialisers run for each test instance before the test changes anything, so these
   * copies hold the values to put back.
   */
  private final int[] spinners = Settings.spinnerDefaults.clone(), ints = Settings.intDefaults.clone();
  private final boolean[] bools = Settings.booleanValues.clone();
  private final float[] numbers = Settings.numberValues.clone();
  private final String[] texts = Settings.textValues.clone();

  /** Settings is static: give the other tests the values (and the language 0) they had */
  @AfterEach
  void restore() throws Exception
  { System.arraycopy(spinners, 0, Settings.spinnerDefaults, 0, spinners.length);
    System.arraycopy(ints, 0, Settings.intDefaults, 0, ints.length);
    System.arraycopy(bools, 0, Settings.booleanValues, 0, bools.length);
    System.arraycopy(numbers, 0, Settings.numberValues, 0, numbers.length);
    System.arraycopy(texts, 0, Settings.textValues, 0, texts.length);
    // A header plus a "0;" line, loaded at once, sets the language back to 0.
    Files.write(new File(Settings.settingsPath).toPath(), "head\n0;\n".getBytes("UTF-8"));
    Settings.load();
  }

  /** presses the dialog's save button through its own listener */
  private static void save(SettingsDialog dialog)
  { for (Component c : dialog.buttonPanel.getComponents())
      for (MouseListener l : c.getMouseListeners())
        if (l instanceof SaveSettingsListener)
          l.mouseClicked(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
  }

  /**
   * Reflection reads the dialog's non-public editors by name.
   */
  private static Object field(SettingsDialog dialog, String name) throws Exception
  { java.lang.reflect.Field f = SettingsDialog.class.getDeclaredField(name);
    f.setAccessible(true);
    return f.get(dialog);
  }

  @Test
  void savedSettingsAreReadBackByLoad() throws Exception
  { Gui.start();
    // Pointing the settings file into the temporary folder keeps the test from writing the
    // settings in use.
    Settings.settingsPath = new File(dir, "settings.txt").getPath();
    // These are set before the dialog is built so it starts from false and 20; the boolean edit
    // below must turn false into true.
    Settings.booleanValues[3] = false;
    Settings.spinnerDefaults[8] = 20;
    SettingsDialog dialog = new SettingsDialog();
    ((JComboBox) field(dialog, "languageBox")).setSelectedIndex(1);
    ((JTextField[]) field(dialog, "intFields"))[0].setText("250");
    ((JComboBox[]) field(dialog, "boolBoxes"))[3].setSelectedIndex(1);
    ((JTextField[]) field(dialog, "textFields"))[8].setText("dd.MM.yyyy");
    ((JTextField[]) field(dialog, "decimalFields"))[1].setText("7,5");
    save(dialog);
    dialog.dispose();
    String[] written = new String(Files.readAllBytes(new File(Settings.settingsPath).toPath()), "UTF-8").split("\n");
    assertEquals(10, written.length, "a header and 9 lines");
    // forget the values, then read the file back
    Settings.intDefaults[0] = 1; Settings.booleanValues[3] = false; Settings.spinnerDefaults[8] = 4;
    Settings.textValues[8] = ""; Settings.numberValues[1] = 0f;
    Settings.load();
    assertEquals(1, Settings.get(GuiSettings.guiLang));
    assertEquals(250, Settings.intDefaults[0]);
    assertTrue(Settings.booleanValues[3]);
    assertEquals(20, Settings.spinnerDefaults[8]);
    assertEquals("dd.MM.yyyy", Settings.textValues[8]);
    assertEquals(7.5f, Settings.numberValues[1]);
    // a wrong value in the dialog: nothing is written
    dialog = new SettingsDialog();
    ((JTextField[]) field(dialog, "intFields"))[0].setText("99999");
    // 99999 is refused for the first int field, so there is nothing to write.
    assertNull(dialog.serialize());
    long before = new File(Settings.settingsPath).lastModified();
    save(dialog);
    dialog.dispose();
    // An unchanged modification time shows that save wrote nothing when serialization failed.
    assertEquals(before, new File(Settings.settingsPath).lastModified());
    assertEquals(250, Settings.intDefaults[0]);
  }
}
