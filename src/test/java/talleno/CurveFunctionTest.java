/*
 * Checks CurveFunction's parsing of function text and its evaluation, including clamping at the
 * edge of a range and a refused text that leaves the previous function unchanged.
 */
package talleno;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CurveFunctionTest
{
  /**
   * Fails with the text itself as the message when setFromText refuses it.
   */
  private static CurveFunction f(String text)
  { CurveFunction f = new CurveFunction();
    assertTrue(f.setFromText(text, null, false), text);
    return f;
  }

  @Test
  void evaluatesAFunctionAndClampsToTheRange()
  { CurveFunction range = f("range 2");                   // one parameter: -2..2
    assertEquals(50, range.evaluate(1, 100));
    // An input of 5 lies beyond -2..2 and gives the top value, 100.
    assertEquals(100, range.evaluate(5, 100));
  }

  @Test
  void evaluatesAPolyWithoutParametersAsZero()
  { assertEquals(0, f("poly").evaluate(3, 100));
  }

  @Test
  void refusesAnInvalidTextWithTheCodesMessageAndKeepsTheOldFunction()
  { Gui.start();
    CurveFunction f = f("const 4");
    Gui.seen.clear();
    // lin is given three parameters here; an odd count is refused.
    assertFalse(f.setFromText("lin 0 1 2", null, false));
    assertTrue(String.join("\n", Gui.seen).contains("even number of parameters"), Gui.seen.toString());
    // The refused text did not replace "const 4": it still evaluates to 4 and returns its old
    // text.
    assertEquals(4, f.evaluate(0, 100));
    assertEquals("const 4", f.getText());
  }
}
