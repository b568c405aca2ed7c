/*
 * Checks that inspectFile refuses an empty folder and marks the status area red. It also checks
 * that a folder holding a single KiCad 5 library file is accepted and marked yellow.
 */
package talleno;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import javax.swing.SpringLayout;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SymbolLibraryPanelTest
{
  @TempDir File dir;

  @Test
  void aFolderOfKicadSymbolsIsAccepted() throws Exception
  { SymbolLibraryPanel panel = new SymbolLibraryPanel(new Container(), new SpringLayout());
    File empty = new File(dir, "empty"), kicad5 = new File(dir, "v5");
    empty.mkdir(); kicad5.mkdir();
    // Only the format's header line is written, so the check must rest on the file's name or
    // header.
    Files.write(new File(kicad5, "device.lib").toPath(), "EESchema-LIBRARY Version 2.4\n".getBytes());
    assertFalse(panel.inspectFile(empty));
    assertEquals(Color.red, panel.statusArea.getBackground());
    assertTrue(panel.inspectFile(kicad5));
    assertEquals(Color.YELLOW, panel.statusArea.getBackground(), "one library: found, few files");
  }
}
