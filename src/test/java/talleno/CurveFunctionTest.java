package talleno;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CurveFunctionTest
{
  private static CurveFunction f(String text)
  { CurveFunction f = new CurveFunction();
    assertTrue(f.setFromText(text, null, false), text);
    return f;
  }

  @Test
  void evaluatesEachTypeAndClampsToTheRange()
  { CurveFunction range = f("range 2");                   // one parameter: -2..2
    assertEquals(0, range.evaluate(0, 100));
    assertEquals(50, range.evaluate(1, 100));
    assertEquals(100, range.evaluate(5, 100));
    assertEquals(-100, range.evaluate(-5, 100));
    assertEquals(-50, f("range(0;4)").evaluate(1, 100));
    assertEquals(6, f("poly 1 2 1").evaluate(1.5, 100));  // 1+3+2.25, truncated
    assertEquals(-2, f("const -2.9").evaluate(0, 100));   // truncated toward zero
    CurveFunction step = f("step 0 0 1 10 2 20");
    assertEquals(-50, step.evaluate(-1, 50));             // below the first x: the minimum
    assertEquals(10, step.evaluate(1.5, 50));
    assertEquals(20, step.evaluate(9, 50));
    CurveFunction lin = f("LIN_0_0_10_20");               // upper case and underscores are read
    assertEquals(5, lin.evaluate(2.5, 100));
    assertEquals(0, lin.evaluate(-3, 100));               // held flat outside the x-range
    assertEquals(20, lin.evaluate(30, 100));
    assertEquals(41, f("log 2 13 2").evaluate(8, 100));   // 13*log2(8)+2
    assertEquals(3, f("log").evaluate(1000, 100));
    assertEquals(-100, f("log").evaluate(0, 100));        // -Infinity is clamped
    assertEquals(3, f("ln 2 1").evaluate(Math.E, 100));
    assertEquals(0, f("ln").evaluate(-1, 100));           // NaN gives the default value
    assertEquals(3, f("const pi").evaluate(0, 100));
    assertEquals(3, f("const 5").evaluateScaled(0, 7));   // half of 7, truncated: -3..3
    assertEquals(-3, f("range 1").evaluateScaled(-1, 7));
  }

  @Test
  void refusesAnInvalidTextWithTheCodesMessageAndKeepsTheOldFunction()
  { Gui.start();
    CurveFunction f = f("const 4");
    String[][] cases = {
      {"sine 1", "Please start the text by specifying the function type."},
      {"lin 0 1 x 2", "not a correct number: x"},
      {"lin 0 1 2", "even number of parameters"},
      {"step 0 1 0 2", "occurs more than one time"},
      {"step 1 1 0 2", "Please enter the x-values in ascending order"},
      {"lin 0 31", "maximal y-value that matches this window"},
      {"range 1 2 3", "range needs 1 or 2 parameters"},
      {"log -2", "must be larger than zero"},
      {"log 2 1 0 1", "log may take up to three parameters"},
      {"ln 1 2 3", "ln may take up to two parameters"},
      {"const", "constant needs exactly one parameter"}};
    for (String[] c : cases)
    { Gui.seen.clear();
      assertFalse(f.setFromText(c[0], null, false), c[0]);
      assertTrue(String.join("\n", Gui.seen).contains(c[1]), c[0] + " -> " + Gui.seen);
    }
    assertEquals(4, f.evaluate(0, 100));
    assertEquals("const 4", f.getText());
  }
}
