/*
 * Runs ngspice on a sample RC schematic by filling AnalysisDialog and pressing its okay button,
 * then checks the results against the RC formulas. The tests cover transient and AC runs, a typed
 * command, parts taken from a library, and loading raw and CSV result files through
 * FileSelectPanel. They also cover runs refused for an empty step and for going over the free
 * tier's line and point limits. The main frame is started once for the class. Each run happens on
 * the event thread through invokeAndWait and is read back through AppState.getActiveView.
 */
package talleno;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.library.AppPaths;
import app.library.AppState;
import app.library.FileUtil;
import app.library.ProjectController;

/** Runs real ngspice through the dialogs' own okay buttons and reads the results back. */
class SpiceSimulationTest
{
  /**
   * 1k times 1u gives a time constant RC of 1 ms, which the expected curves below use.
   */
  static final File PULSE = new File("src/test/resources/samples/qucs_rc_pulse.sch"); // 1 V step on 1k and 1u

  @BeforeAll
  static void start() throws Exception
  { Gui.start();
    // The frame is launched only when none exists yet, so several test classes can share one.
    if (AppState.mainFrame == null) Launcher.main(new String[0]);
    // This empty task returns only after the events queued during start-up have been handled.
    SwingUtilities.invokeAndWait(() -> { });
  }

  static void click(JComponent c)
  { c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
  }

  static SpiceSimulation analyse(File schematic, String step, String stop) throws Exception
  { return analyse(schematic, step, stop, null);
  }

  /** opens the schematic, fills AnalysisDialog (step null: .ac) and the typed command, draws wire currents, presses okay */
  static SpiceSimulation analyse(File schematic, String step, String stop, String command) throws Exception
  { SwingUtilities.invokeAndWait(() ->
    { ProjectController.openProject(schematic);
      AnalysisDialog d = new AnalysisDialog();
      // Index 1 of typeCombo is the .ac analysis, which needs no step or stop.
      if (step == null) d.typeCombo.setSelectedIndex(1);
      else { d.stepField.setText(step); d.stopField.setText(stop); }
      if (command != null) d.commandField.setText(command);
      click(d.buttons[1]);
      click(d.modeButtons[1]);
      MainFrameTest.button(d.getContentPane(), "okay").doClick();
    });
    // A refused run leaves the previous view active, which callers check with assertSame. An
    // exception thrown inside the runnable reaches the caller wrapped in
    // InvocationTargetException.
    return AppState.getActiveView();
  }

  /** loads a results file through FileSelectPanel's okay */
  static SpiceSimulation load(File results) throws Exception
  { SwingUtilities.invokeAndWait(() ->
    { FileSelectPanel p = new FileSelectPanel();
      p.filePathField.setText(results.getPath());
      MainFrameTest.button(p.getContentPane(), "okay").doClick();
    });
    return AppState.getActiveView();
  }

  @Test
  void tranRunGivesTheChargingCurveAndWireCurrents() throws Exception
  { SpiceSimulation s = analyse(PULSE, "0.1m", "5m");
    // 5 ms in 0.1 ms steps gives 50 steps plus the point at t=0, so 51 points.
    assertEquals(51, s.values[0].length);
    // Point 10 lies at 10 × 0.1 ms = 1 ms.
    assertEquals(1e-3, s.getValue("time", 10), 1e-9);
    for (int i = 0; i <= 50; i += 10)
    { double t = s.getValue("time", i);
      // The capacitor charges as 1 − e^(−t/RC); at t = 1 ms that is about 0.632 V, checked within
      // 0.05.
      assertEquals(1 - Math.exp(-t / 1e-3), s.getValue("node_2", i), 0.05, "t=" + t);
      // By Ohm's law, the current through r1 is the voltage across it divided by 1k.
      assertEquals((s.getValue("node_1", i) - s.getValue("node_2", i)) / 1e3, s.getValue("r1", i), 1e-9);
    }
    assertNotNull(s.wireCurrentTable);                         // wire currents for the drawing
    assertTrue(s.getElementValues(10).length > 0);
    // The slider's maximum is the last index of the 51 points.
    assertEquals(50, AppState.mainFrame.animationPanel.slider.getMaximum());
  }

  @Test
  void acRunSweepsTheChosenSourceAndReadsTheFrequencyAsIs() throws Exception
  { AppState.setComplexParts(null);                                 // parts as the settings give them
    SpiceSimulation s = analyse(PULSE, null, null);             // .ac dec 10 1 1Meg, V1 as ac 1
    assertTrue(new String(Files.readAllBytes(FileUtil.workFile(PULSE.getName() + ".cir").toPath()))
        .contains("V1 node_1 0 ac 1\n"));
    // dec 10 from 1 Hz to 1 MHz is 6 decades of 10 points plus the first, so 61 points; values[0]
    // holds the frequency.
    assertEquals(61, s.values[0].length);
    assertEquals(1.0, s.values[0][0], 1e-9);
    assertEquals(1e6, s.values[0][60], 1);
    // Point 20 is two decades up, at 100 Hz. There ωRC = 2π·100·1e-3 ≈ 0.628, so the low-pass gain
    // 1/√(1+0.395) ≈ 0.847.
    double wrc = 2 * Math.PI * s.values[0][20] * 1e-3;
    assertEquals(1 / Math.sqrt(1 + wrc * wrc), s.getValue("node_2", 20), 1e-4);
  }

  @Test
  void splitsTheTypedCommandAndRefusesAnAcLineWithTooFewValues() throws Exception
  { assertEquals(51, analyse(PULSE, null, null, ".tran 0.1m 5m").values[0].length); // typed over the .ac choice
    SpiceSimulation before = AppState.getActiveView();
    Gui.seen.clear();
    // Only three values follow .ac where four are required, so no run takes place and the active
    // view stays the same.
    analyse(PULSE, null, null, ".ac dec 10 1");
    assertSame(before, AppState.getActiveView());
    assertTrue(String.join("\n", Gui.seen).contains("needs at least \n4 arguments"), Gui.seen.toString());
  }

  @Test
  void takesAnAcDefinitionAndAModelOnlyPartFromTheLibrary(@TempDir Path dir) throws Exception
  { File lib = new File(AppPaths.dataDirectory, "defs.alib"), sch = dir.resolve("defs.sch").toFile();
    String part = "<Component>\n<qucs_sch>\nNAME\n</qucs_sch>\n<qucs_symbol>\n<.PortSym 0 0 1 0>\n</qucs_symbol>\n"
        + "<Spice>\nTEXT\n</Spice>\n</Component>\n";
    // One part carries an .ac definition as its Spice text; the other carries only a .model line.
    Files.write(lib.toPath(), (part.replace("NAME", "ACDEF").replace("TEXT", ".ac(points=10)")
        + part.replace("NAME", "DMOD").replace("TEXT", ".model dmod D")).getBytes());
    // Both parts are inserted right after the <Components> line of the pulse schematic.
    Files.write(sch.toPath(), new String(Files.readAllBytes(PULSE.toPath())).replace("<Components>\n",
        "<Components>\n<ACDEF A1 1 300 100 0 0 0 0>\n<DMOD M1 1 300 200 0 0 0 0>\n").getBytes());
    try
    { Gui.seen.clear();
      assertEquals(51, analyse(sch, "0.1m", "5m").values[0].length);   // with wire currents
      // The .ac definition part must not be reported as an unknown analysis type.
      assertFalse(Gui.seen.toString().contains("unknown analysis type"), Gui.seen.toString());
    }
    finally { lib.delete(); }
  }

  @Test
  void loadsRawAndCsvResults(@TempDir Path dir) throws Exception
  { ProjectController.openProject(PULSE);
    SpiceSimulation s = load(new File("src/test/resources/samples/npn_tran.raw")); // ngspice output
    assertArrayEquals(new String[] {"time", "in", "c", "v1", "r1", "c\u00dfq1", "b\u00dfq1"}, s.variableNames);
    assertEquals(2.930428552739103, s.getValue("c", 1), 1e-12);
    assertEquals(2.069571444330475e-3, s.getValue("c\u00dfq1", 1), 1e-15);
    assertEquals(-2.069571307748566e-05, s.getValue("v1", 1), 1e-15);
    File csv = dir.resolve("rc.csv").toFile();
    // A semicolon-separated file with decimal commas: the idx column is dropped and v(node_2) and
    // @r1[i] become node_2 and r1. The x gives NaN plus a message, and the short last row gives
    // its own message.
    Files.write(csv.toPath(), "idx;time;v(node_2);@r1[i]\n0;0;0;1e-3\n1;0,001;0,63;0,00037\n2;0,002;x;0\n3;1\n".getBytes());
    Gui.seen.clear();
    s = load(csv);
    assertArrayEquals(new String[] {"time", "node_2", "r1"}, s.variableNames);
    assertEquals(0.63, s.getValue("node_2", 1), 1e-12);            // decimal comma
    assertEquals(3.7e-4, s.getValue("r1", 1), 1e-12);
    assertTrue(Double.isNaN(s.getValue("node_2", 2)));
    String said = String.join("\n", Gui.seen);
    assertTrue(said.contains("line nr 3 varnr 2 text x is not numeric") && said.contains("line nr 4 has 1 values"), said);
  }

  @Test
  void refusesAnEmptyStepAndCircuitsOverTheFreeTier(@TempDir Path dir) throws Exception
  { assertEquals(40, AppState.licenseLoader.firstLimit);
    SpiceSimulation before = AppState.getActiveView();
    Gui.seen.clear();
    // An empty step leaves .tran with fewer than two arguments, so nothing runs.
    analyse(PULSE, "", "5m");
    assertSame(before, AppState.getActiveView());
    assertTrue(String.join("\n", Gui.seen).contains("needs at least \n2 arguments"), Gui.seen.toString());
    // 45 resistors in a row: 146 netlist lines with their .save lines
    StringBuilder parts = new StringBuilder(), wires = new StringBuilder();
    // Resistors start at x=150, 80 apart, so the last sits at 3670. Its right end at 3700 drops to
    // the ground wire, which runs to 3700.
    for (int k = 0, x = 150; k < 45; k++, x += 80)
    { parts.append("<R R" + (k + 1) + " 1 " + x + " 50 -26 15 0 0 \"1k\" 1 \"26.85\" 0 \"european\" 0>\n");
      wires.append("<" + (x + 30) + " 50 " + (x + 30 + (k < 44 ? 20 : 0)) + " " + (k < 44 ? 50 : 260) + " \"\" 0 0 0 \"\">\n");
    }
    File big = dir.resolve("big.sch").toFile();
    Files.write(big.toPath(), ("<Qucs Schematic 0.0.19>\n<Components>\n<Vdc V1 1 100 150 18 -26 0 1 \"1\" 1>\n"
        + "<GND * 1 100 260 0 0 0 0>\n" + parts + "</Components>\n<Wires>\n<100 120 100 50 \"\" 0 0 0 \"\">\n"
        + "<100 50 120 50 \"\" 0 0 0 \"\">\n<100 180 100 260 \"\" 0 0 0 \"\">\n<100 260 3700 260 \"\" 0 0 0 \"\">\n"
        + wires + "</Wires>\n").getBytes());
    Gui.seen.clear();
    // The refusal is thrown on the event thread, so invokeAndWait wraps the
    // IllegalArgumentException.
    InvocationTargetException e = assertThrows(InvocationTargetException.class, () -> analyse(big, "0.1m", "5m"));
    assertTrue(e.getCause() instanceof IllegalArgumentException);
    assertTrue(Gui.seen.toString().contains("146 > 40"), Gui.seen.toString());
    // A refused netlist leaves no .cir file behind in the work folder.
    assertFalse(FileUtil.workFile("big.sch.cir").exists());
    // 10001 points over the free tier's 5000
    Gui.seen.clear();
    // 10 ms in 1 µs steps gives 10000 steps plus t=0, so 10001 points against the limit of 5000.
    e = assertThrows(InvocationTargetException.class, () -> analyse(PULSE, "1u", "10m"));
    assertTrue(e.getCause() instanceof IllegalArgumentException);
    assertTrue(Gui.seen.toString().contains("10001 > 5000"), Gui.seen.toString());
    assertSame(before, AppState.getActiveView());
  }
}
