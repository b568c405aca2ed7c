/*
 * Runs LibraryUtils.transferLibraries on small libraries in temporary folders, then checks the
 * files it writes and the log it fills.
 */
package app.library;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import talleno.Gui;

class LibraryUtilsTest
{
  @Test
  void harmonisedLibraryKeepsOnlyPartsTheProgramKnows(@TempDir Path target) throws Exception
  { String source = new File("src/test/resources/kicadlib").getAbsolutePath();
    // Both import modes must give the same result, each in its own output folder.
    for (boolean importAll : new boolean[] {false, true})
    { StringBuilder log = new StringBuilder();
      Path out = target.resolve("out" + importAll);
      assertTrue(LibraryUtils.transferLibraries(source, out.toString(), importAll, null, log), log.toString());
      String lib = Files.readString(out.resolve("Device.lib")), dcm = Files.readString(out.resolve("Device.dcm"));
      assertTrue(lib.startsWith("EESchema-LIBRARY") && lib.contains("DEF R R 0 0") && lib.contains("ENDDRAW\nENDDEF"), lib);
      // FOO and R_US must be left out even when importAll is true.
      assertFalse(lib.contains("FOO U") || lib.contains("R_US"), lib);
      assertTrue(dcm.contains("$CMP R\nD Resistor\nK R res resistor\n$ENDCMP") && !dcm.contains("$CMP FOO"), dcm);
      assertTrue(log.toString().contains("process completed"), log.toString());
    }
  }

  @Test
  void harmonisingFailsWithoutSourceAndGoesOnWithoutDocFile(@TempDir Path dir) throws Exception
  { Gui.start();
    // A missing source folder fails at once, and a null log is accepted.
    assertFalse(LibraryUtils.transferLibraries(dir.resolve("none").toString(), dir.resolve("out").toString(), false, null, null));
    Path src = Files.createDirectory(dir.resolve("src"));
    Files.copy(new File("src/test/resources/kicadlib/Device.lib").toPath(), src.resolve("Device.lib"));
    StringBuilder log = new StringBuilder();
    assertTrue(LibraryUtils.transferLibraries(src.toString(), dir.resolve("out").toString(), false, null, log), log.toString());
    // A missing .dcm file is only logged, and the .lib is still written.
    assertTrue(log.toString().contains("can not read file " + src.resolve("Device.dcm")), log.toString());
    assertTrue(Files.readString(dir.resolve("out/Device.lib")).contains("DEF R R 0 0"));
  }

  @Test
  void aSymbolTakesTheDefaultValueOfItsOwnLibraryEntry(@TempDir Path dir) throws Exception
  { String entry = "<Component> <eeschema_symbol> .PortSym 0 0 1 0 ~ </eeschema_symbol> <Spice> x </Spice> <Default_Value> %2$s </Default_Value>\n"
        + "<eeschema_sch> L Device:%s </eeschema_sch> </Component>\n";
    // Each entry gets its name through %s and its default value through %2$s. This gives CX with
    // 1n and RX with 5k.
    Path lib = Files.writeString(dir.resolve("k.alib"), String.format(entry, "CX", "1n") + String.format(entry, "RX", "5k"));
    Path sym = Files.writeString(dir.resolve("s.kicad_sym"), "(kicad_symbol_lib (version 20211014)\n  (symbol \"CX\" (property \"Value\" \"CX\" (id 1)))\n)\n");
    // The library list is pointed at the temporary .alib and restored in finally, so later tests
    // see the usual list.
    String list = AppPaths.libraryListFile;
    AppPaths.libraryListFile = Files.writeString(dir.resolve("list.txt"), lib.toString()).toString();
    try
    { assertTrue(LibraryUtils.transferLibraries(sym.toString(), dir.resolve("out").toString(), false, null, null));
    }
    finally
    { AppPaths.libraryListFile = list;
    }
    String out = Files.readString(dir.resolve("out/s.kicad_sym"));
    // CX must take 1n from its own entry, not 5k from RX.
    assertTrue(out.contains("(property \"Value\" \"1n\""), out);
  }
}
