/*
 * Makes a GIF from every time point of a transient run through CreateVideoDialog and checks the
 * frame count. It also checks that a target in a folder that does not exist gets ffmpeg's error
 * box. After both the success and the failure, the temporary frame folder must be gone. Gui.seen
 * collects the box texts, and it is cleared before each create so that only that attempt's
 * messages are checked.
 */
package talleno;

import static org.junit.jupiter.api.Assertions.*;

import app.library.AppState;
import app.library.FileUtil;
import app.library.SchematicComponent;
import app.library.SchematicPart;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CreateVideoDialogTest
{
  @TempDir File dir;

  /** chooses .gif and the target in the dialog and presses create through its listener */
  private static void create(File target) throws Exception
  { SwingUtilities.invokeAndWait(() ->
    { CreateVideoDialog d = new CreateVideoDialog();
      // Index 6 is the .gif entry, as the helper's comment says.
      d.formatCombo.setSelectedIndex(6);
      d.setSelectedFile(target);
      // Create is pressed through its mouse listeners, the same way as the other dialog tests.
      for (MouseListener l : d.createButton.getMouseListeners())
        l.mouseClicked(new MouseEvent(d.createButton, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
    });
  }

  @Test
  void makesAGifOfEveryFrameOfATranRun() throws Exception
  { SpiceSimulationTest.start();
    SpiceSimulation s = SpiceSimulationTest.analyse(SpiceSimulationTest.PULSE, "0.1m", "5m");
    // One GIF image is expected for each simulated time point.
    int frames = s.values[0].length;
    // The project is changed on the event thread, because that thread is where the dialog reads
    // it.
    SwingUtilities.invokeAndWait(() ->                                       // a pin current curve, no current drawing
    { for (SchematicComponent c : AppState.getMainProject().components)
        if ("R1".equals(c.getName())) SchematicPart.connect(c.getNodes()[0], null);
    });
    File gif = new File(dir, "rc.gif");
    Gui.seen.clear();
    create(gif);
    assertTrue(gif.isFile(), Gui.seen.toString());
    try (ImageInputStream in = ImageIO.createImageInputStream(gif))
    { ImageReader r = ImageIO.getImageReadersByFormatName("gif").next();
      r.setInput(in);
      // getNumImages(true) scans the whole stream, so the count covers every frame that was
      // written.
      assertEquals(frames, r.getNumImages(true));
    }
    assertFalse(FileUtil.workFile("video_frames").exists());               // frames removed
    Gui.seen.clear();
    create(new File(dir, "missing/rc.gif"));                                 // folder cannot be written
    assertTrue(String.join("\n", Gui.seen).contains("ffmpeg could not create the video"), Gui.seen.toString());
    assertFalse(FileUtil.workFile("video_frames").exists());
    // Resets the static links field, which the connect call above touched and which is shared by
    // the whole run.
    SchematicPart.links = null;
  }
}
