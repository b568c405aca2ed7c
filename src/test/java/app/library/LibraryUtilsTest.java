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
    StringBuilder log = new StringBuilder();
    assertTrue(LibraryUtils.transferLibraries(source, target.resolve("out").toString(), false, null, log), log.toString());
    String lib = Files.readString(target.resolve("out/Device.lib")), dcm = Files.readString(target.resolve("out/Device.dcm"));
    assertTrue(lib.startsWith("EESchema-LIBRARY") && lib.contains("DEF R R 0 0") && lib.contains("ENDDRAW\nENDDEF"), lib);
    assertFalse(lib.contains("FOO U") || lib.contains("R_US"), lib);
    assertTrue(dcm.contains("$CMP R\nD Resistor\nK R res resistor\n$ENDCMP") && !dcm.contains("$CMP FOO"), dcm);
    assertTrue(log.toString().contains("process completed"), log.toString());
  }

  @Test
  void harmonisingFailsWithoutSourceOrDocFile(@TempDir Path dir) throws Exception
  { Gui.start();
    assertFalse(LibraryUtils.transferLibraries(dir.resolve("none").toString(), dir.resolve("out").toString(), false, null, null));
    Path src = Files.createDirectory(dir.resolve("src"));
    Files.copy(new File("src/test/resources/kicadlib/Device.lib").toPath(), src.resolve("Device.lib"));
    StringBuilder log = new StringBuilder();
    assertFalse(LibraryUtils.transferLibraries(src.toString(), dir.resolve("out").toString(), false, null, log));
    assertTrue(log.toString().contains("can not read file " + src.resolve("Device.dcm")), log.toString());
  }
}
