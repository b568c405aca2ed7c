/*
 * Checks that the real, imaginary, amplitude and angle choices made in ComplexDisplayDialog are
 * stored and decide which complex part an AC analysis reports. The choose helper drives a fresh
 * dialog on the event thread and presses OK or Cancel. A run of an RC low pass is then compared
 * point by point with its closed-form amplitude and phase. The test ends by handing null to
 * AppState, so the choice does not stay shared with later tests.
 */
package talleno;

import static org.junit.jupiter.api.Assertions.*;

import app.library.AppState;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class ComplexDisplayDialogTest
{
  static final File AC = new File("src/test/resources/samples/qucs_rc_ac.sch");

  /** picks the parts in a new dialog and presses a button through its DialogButtonListener */
  private static void choose(ComplexPart independent, ComplexPart currents, ComplexPart voltages, boolean okay) throws Exception
  { SwingUtilities.invokeAndWait(() ->
    { ComplexDisplayDialog d = new ComplexDisplayDialog();
      // Combo indices are taken from ComplexPart ordinals, so the combos must list the parts in
      // enum order.
      d.independentCombo.setSelectedIndex(independent.ordinal());
      d.currentsCombo.setSelectedIndex(currents.ordinal());
      d.voltagesCombo.setSelectedIndex(voltages.ordinal());
      JButton b = okay ? d.okButton : d.cancelButton;
      // The buttons react through mouse listeners, so each listener's mouseClicked is called
      // directly rather than using doClick.
      for (MouseListener l : b.getMouseListeners())
        l.mouseClicked(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
    });
  }

  @Test
  void theChosenPartsAreReadFromARealAcRun() throws Exception
  { SpiceSimulationTest.start();
    choose(ComplexPart.REAL, ComplexPart.ANGLE_DEGREE, ComplexPart.AMPLITUDE, true);
    choose(ComplexPart.IMAGINARY, ComplexPart.IMAGINARY, ComplexPart.IMAGINARY, false); // cancel keeps the set
    // A fresh dialog still shows AMPLITUDE, which proves the cancelled choice was not stored.
    assertEquals(ComplexPart.AMPLITUDE.ordinal(), new ComplexDisplayDialog().voltagesCombo.selected);
    SpiceSimulation s = SpiceSimulationTest.analyse(AC, null, null);               // RC low pass, 1k and 1u
    assertTrue(s.values[0].length > 10);
    assertEquals(1.0, s.values[0][0], 1e-9);                                // real part of the frequency
    double[] amplitude = new double[s.values[0].length];
    for (int i = 0; i < amplitude.length; i++)
    { double wrc = 2 * Math.PI * s.values[0][i] * 1e-3;
      amplitude[i] = s.getValue("node_2", i);
      // The low-pass gain is 1/sqrt(1+(wRC)^2); at 1 Hz this is about 0.99998.
      assertEquals(1 / Math.sqrt(1 + wrc * wrc), amplitude[i], 1e-4);
      // At 1 Hz, atan2(-1, -0.00628) is about -90.36 degrees.
      assertEquals(Math.toDegrees(Math.atan2(-1, -wrc)), s.getValue("v1", i), 0.01); // i(v1) = -1/(R+1/jwC)
    }
    choose(ComplexPart.REAL, ComplexPart.REAL, ComplexPart.ANGLE_DEGREE, true);
    s = SpiceSimulationTest.analyse(AC, null, null);
    for (int i = 0; i < amplitude.length; i++)
      assertEquals(-Math.toDegrees(Math.atan(2 * Math.PI * s.values[0][i] * 1e-3)), s.getValue("node_2", i), 0.01);
    AppState.setComplexParts(null);
  }
}
