/*
 * Opens small voltage-divider schematics in each supported format through
 * ProjectController.openProject, then checks the detected format, the SPICE line of each part and
 * the net names. The tests share the static state of AppState and SchematicReader, so each open
 * replaces the main project left by the one before. Failed opens are checked through the messages
 * collected in Gui.seen, which those tests clear first. Tests that change AppPaths restore it in a
 * finally block.
 */
package app.library;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import talleno.Gui;

class ProjectControllerTest
{
  static final String SAMPLES = "src/test/resources/samples/";

  /**
   * The program is started once for all tests, and only if no main frame exists yet.
   */
  @BeforeAll
  static void answerBoxes()
  { Gui.start();
    if (AppState.mainFrame == null) talleno.Launcher.main(new String[0]);
  }

  /** opens the file as the program does; gives part name to SPICE line */
  static TreeMap<String, String> open(File f)
  { ProjectController.openProject(f);
    // Gui.seen is added to the failure message so a refused open shows its reason.
    assertNotNull(AppState.getMainProject(), "not opened: " + f + " " + Gui.seen);
    TreeMap<String, String> lines = new TreeMap<>();
    // The TreeMap orders parts by name, which makes the key lists below fixed strings.
    for (Circuit c : AppState.getMainProject().getComponents()) lines.put(c.getName(), c.spiceLine);
    return lines;
  }

  static List<String> netNames()
  { List<String> names = new ArrayList<>();
    // The names keep the reader's order, so tests compare whole lists.
    for (Net n : SchematicReader.getNets()) names.add(n.name);
    return names;
  }

  @Test
  void opensQucsDivider()
  { TreeMap<String, String> l = open(new File(SAMPLES + "qucs_divider.sch"));
    assertEquals(FileFormat.QUCS, SchematicReader.getType());
    assertEquals("[GND, R1, R2, V1]", l.keySet().toString());
    assertEquals("V1 node_1 0 DC 5", l.get("V1"));
    assertEquals("R1 node_2 node_1 1k", l.get("R1"));
    assertEquals("R2 0 node_2 2k", l.get("R2"));
    // Ground becomes net 0 and is listed after the numbered nets.
    assertEquals("[node_1, node_2, 0]", netNames().toString());
    // After an open, the main project is also the active one.
    assertSame(AppState.getMainProject(), AppState.getActiveProject());
  }

  @Test
  void opensKicad5WithSubSheet()
  { TreeMap<String, String> l = open(new File(SAMPLES + "kicad5_divider.sch"));
    assertEquals(FileFormat.EESCHEMA_5, SchematicReader.getType());
    assertEquals("[#PWR01, #PWR02, R1, R2, V1]", l.keySet().toString());
    // True asks for the sheets including the sub-sheet, so the divider has two.
    assertEquals(2, AppState.getMainProject().getSheets(true).size());
    assertEquals("V1 node_1 0 DC 5", l.get("V1"));
    // R2 sits in the sub-sheet: its hierarchical label IN joins R1's lower net
    assertEquals("R1 node_1 node_2 1k", l.get("R1"));
    assertEquals("R2 node_2 0 2k", l.get("R2"));
  }

  @Test
  void opensKicad6()
  { TreeMap<String, String> l = open(new File(SAMPLES + "kicad6_divider.kicad_sch"));
    assertEquals(FileFormat.EESCHEMA_6, SchematicReader.getType());
    assertEquals("[#PWR01, #PWR02, R1, R2, V1]", l.keySet().toString());
    assertEquals("V1 node_1 0 DC 5", l.get("V1"));
    assertEquals("R1 node_1 node_OUT 1k", l.get("R1"));
    assertEquals("R2 node_OUT 0 2k", l.get("R2"));
    assertTrue(netNames().contains("node_OUT"), netNames().toString());
  }

  @Test
  void opensEagle()
  { TreeMap<String, String> l = open(new File(SAMPLES + "eagle_divider.sch"));
    assertEquals(FileFormat.EAGLE, SchematicReader.getType());
    assertEquals("[GND1, R1, R2, V1]", l.keySet().toString());
    assertEquals("V1 N1 GND DC 5", l.get("V1"));
    assertEquals("R1 OUT N1 1k", l.get("R1"));
    assertEquals("R2 GND OUT 2k", l.get("R2"));
    assertEquals("[N1, OUT, GND]", netNames().toString());
  }

  @Test
  void turnedOrMirroredPartsSwapTheirPins(@TempDir Path dir) throws Exception
  { String k6 = Files.readString(Path.of(SAMPLES + "kicad6_divider.kicad_sch"));
    Path f = dir.resolve("t.kicad_sch");
    // Turning R1 by 180 degrees must swap its pins, from node_1 node_OUT to node_OUT node_1.
    Files.writeString(f, k6.replace("(at 76.2 50.8 0)", "(at 76.2 50.8 180)"));
    assertEquals("R1 node_OUT node_1 1k", open(f.toFile()).get("R1"));
    // KiCad 5: the matrix 1 0 0 1 mirrors R1 about the x axis
    Files.copy(Path.of(SAMPLES + "kicad5_lower.sch"), dir.resolve("kicad5_lower.sch"));
    String k5 = Files.readString(Path.of(SAMPLES + "kicad5_divider.sch"));
    // The matrix is searched for only after R1's L line, so the first matrix found is R1's and no
    // other part's.
    int r1 = k5.indexOf("L Device:R R1"), m = k5.indexOf("1    0    0    -1", r1);
    Path f5 = dir.resolve("kicad5_divider.sch");
    // The 17 skipped characters are exactly the old matrix "1    0    0    -1".
    Files.writeString(f5, k5.substring(0, m) + "1    0    0    1 " + k5.substring(m + 17));
    // Mirroring swaps R1's pins from node_1 node_2 to node_2 node_1.
    assertEquals("R1 node_2 node_1 1k", open(f5.toFile()).get("R1"));
  }

  @Test
  void unreadableFilesAreRefusedWithTheReadersMessage(@TempDir Path dir) throws Exception
  { Gui.seen.clear();
    ProjectController.openProject(dir.resolve("missing.sch").toFile());
    assertNull(AppState.getMainProject());
    Path bad = dir.resolve("bad.sch");
    // A word x where a number is expected makes the Qucs reader refuse the file.
    Files.writeString(bad, "<Qucs Schematic 0.0.19>\n<Components>\n  <R R1 1 200 x 15 -26 0 1 \"1k\" 1>\n</Components>\n");
    ProjectController.openProject(bad.toFile());
    assertNull(AppState.getMainProject());
    String seen = String.join("\n", Gui.seen);
    assertTrue(seen.contains("There is no file at the given link:"), seen);
    assertTrue(seen.contains("the word \"x\" must be float value"), seen);
  }

  @Test
  void aPartWithoutLibraryEntryOpensTheModelChooser(@TempDir Path dir) throws Exception
  { Gui.seen.clear();
    Path f = dir.resolve("nolib.sch");
    Files.writeString(f, "<Qucs Schematic 0.0.19>\n<Components>\n  <Foo X1 1 200 100 15 -26 0 1 \"1k\" 1>\n</Components>\n"
        + "<Wires>\n  <200 130 200 170 \"\" 0 0 0 \"\">\n</Wires>\n");
    ProjectController.openProject(f.toFile());
    // A part with no library entry leaves no project open.
    assertNull(AppState.getMainProject());
    String seen = String.join("\n", Gui.seen);
    // The chooser's message names the part X1 and then its model Foo.
    assertTrue(seen.contains("Model-chooser\nX1\nFoo"), seen);
    assertTrue(seen.contains("Component X1 modelname Foo HAS NO MODEL IN LIB"), seen);
  }

  @Test
  void twoGroundsOnOneNetKeepTheNet(@TempDir Path dir) throws Exception
  { Path f = dir.resolve("g.sch");
    // A second GND symbol is added, yet the nets and V1's line stay the same.
    Files.writeString(f, Files.readString(Path.of(SAMPLES + "qucs_divider.sch")).replace("</Components>", "  <GND * 1 200 260 0 0 0 0>\n</Components>"));
    TreeMap<String, String> l = open(f.toFile());
    assertEquals("V1 node_1 0 DC 5", l.get("V1"));
    assertEquals("[node_1, node_2, 0]", netNames().toString());
  }

  @Test
  void aLibraryEntryWithoutModelNameIsPassedOver(@TempDir Path dir) throws Exception
  { String r = Files.readString(Path.of("library/default.alib")).split("\n\n")[0].replace("L Device:R\n", "L Device:RX\n");
    // An entry holding only an L line comes first, so opening must pass it over and still find RX.
    Files.writeString(dir.resolve("x.alib"), "<Component>\n<eeschema_sch>\nL Device:Broken\n</Component>\n" + r + "\n");
    Files.copy(Path.of(SAMPLES + "kicad5_lower.sch"), dir.resolve("kicad5_lower.sch"));
    Path f = Files.writeString(dir.resolve("kicad5_divider.sch"), Files.readString(Path.of(SAMPLES + "kicad5_divider.sch")).replace("L Device:R R1", "L Device:RX R1"));
    String[] roots = AppPaths.libraryRoots;
    AppPaths.libraryRoots = new String[] {dir.toString()};
    try
    { assertEquals("R1 node_1 node_2 1k", open(f.toFile()).get("R1"));
    }
    finally
    { AppPaths.libraryRoots = roots;
    }
  }

  @Test
  void aLibraryEntryGivesItsOwnSectionsWithoutTags()
  { SchematicReader.setType(FileFormat.QUCS);
    LinkedList<String> lib = new LinkedList<>();
    for (String name : new String[] {"A", "B"})
      lib.addAll(List.of("<Component>", "<qucs_sch>", name + " x", "</qucs_sch>", "<Spice>", "s", "</Spice>", "<Default_Symbol>", "line " + name, "</Default_Symbol>", "</Component>"));
    // Each entry is 11 lines long, so B's block starts at index 11 of the 22-line list.
    ComponentEntry e = ComponentEntry.fromDeclaration("B", lib, 11, null, "lib");
    // Only the section's inner line is kept, without its tags.
    assertEquals("B x", e.schematic);
    assertEquals("line B", e.symbolDrawing);
  }

  @Test
  void anEagleSymbolFromTheComponentLibraryKeepsItsCase()
  { SchematicReader.setType(FileFormat.EAGLE);
    String block = "<eagle_sch>\nL R\n</eagle_sch>\n<eagle_symbol>\n.PortSym 0 0 A 0\n</eagle_symbol>\n";
    // The uppercase A in the symbol line must come back unchanged.
    assertEquals(".PortSym 0 0 A 0", ComponentEntry.fromLibrary("R", block, null, "default", block, null).symbolDrawing);
  }
}
