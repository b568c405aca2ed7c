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
  void aFolderOfKicad5Or6SymbolsIsAccepted() throws Exception
  { SymbolLibraryPanel panel = new SymbolLibraryPanel(new Container(), new SpringLayout());
    File empty = new File(dir, "empty"), kicad5 = new File(dir, "v5"), kicad6 = new File(dir, "v6");
    empty.mkdir(); kicad5.mkdir(); kicad6.mkdir();
    Files.write(new File(kicad5, "device.lib").toPath(), "EESchema-LIBRARY Version 2.4\n".getBytes());
    Files.write(new File(kicad6, "Device.kicad_sym").toPath(), "(kicad_symbol_lib)\n".getBytes());
    assertFalse(panel.inspectFile(empty));
    assertEquals(Color.red, panel.statusArea.getBackground());
    assertTrue(panel.inspectFile(kicad5));
    assertEquals(Color.YELLOW, panel.statusArea.getBackground(), "one library: found, few files");
    assertTrue(panel.inspectFile(kicad6));
    assertEquals(Color.YELLOW, panel.statusArea.getBackground());
  }
}
