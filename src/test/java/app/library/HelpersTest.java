/*
 * Checks that parsing keeps prefix case, so 10M is 1e7, and that an interrupted ColorFader thread
 * ends within five seconds.
 */
package app.library;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

class HelpersTest
{
  @Test
  void prefixLettersKeepTheirCase()
  { assertEquals(1e7, QuantityNames.parseValue("10M"));
    assertEquals(1e9, QuantityNames.parseValue("1G"));
  }

  @Test
  void anInterruptStopsTheFader() throws Exception
  { ColorFader fader = new ColorFader(new JButton(), java.awt.Color.green);
    fader.start();
    fader.interrupt();
    fader.join(5000);
    assertFalse(fader.isAlive());
  }
}
