/*
 * Launches the application once with a KiCad divider sample and checks the main window's
 * behaviour. It covers the drawing, zoom in and out, text colour, PNG export after a simulation,
 * mouse handling below the drawing, the part list and the part panel's scroll height. ink counts
 * dark opaque pixels as evidence that the schematic was drawn, and button finds a control by its
 * action command anywhere in a container tree. Gui.start answers modal boxes. The colour chooser
 * and the file chooser are answered through Gui.colour and through a window listener.
 */
package talleno;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.library.AppState;
import app.library.DrawingScale;
import app.library.SchematicComponent;

class MainFrameTest
{
  /**
   * The absolute form is compared below with the project's file, also in absolute form.
   */
  static File sample = new File("src/test/resources/samples/kicad5_divider.sch").getAbsoluteFile();

  @BeforeAll
  static void start() throws Exception
  { Gui.start();
    Launcher.main(new String[] {sample.getPath()});
    // Waits until the events queued by startup have run, so the frame and project exist before the
    // tests begin.
    SwingUtilities.invokeAndWait(() -> { });
  }

  /** dark pixels: lines and texts of the schematic */
  static int ink(BufferedImage im)
  { int n = 0;
    for (int x = 0; x < im.getWidth(); x++)
      for (int y = 0; y < im.getHeight(); y++)
      { int p = im.getRGB(x, y);
        // Counts pixels with alpha above 128 and r+g+b below 300; for example, grey (80,80,80)
        // sums to 240 and counts, while white sums to 765 and does not.
        if ((p >>> 24) > 128 && ((p >> 16) & 255) + ((p >> 8) & 255) + (p & 255) < 300) n++;
      }
    return n;
  }

  static AbstractButton button(Container c, String command)
  { for (Component k : c.getComponents())
    { if (k instanceof AbstractButton && command.equals(((AbstractButton) k).getActionCommand())) return (AbstractButton) k;
      // A match in a nested container is found by searching that subtree, which is searched again
      // to return the match.
      if (k instanceof Container && button((Container) k, command) != null) return button((Container) k, command);
    }
    return null;
  }

  @Test
  void theWindowShowsTheOpenedSchematic() throws Exception
  { assertEquals(sample, AppState.getMainProject().file.getAbsoluteFile());
    BufferedImage[] shown = new BufferedImage[1];
    SwingUtilities.invokeAndWait(() -> {
      Component p = AppState.mainFrame.mainPanel;
      // printAll paints the panel into an image in memory, so no screen capture is needed.
      shown[0] = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_ARGB);
      p.printAll(shown[0].getGraphics());
    });
    assertTrue(ink(shown[0]) > 300, "drawing shown in the window");
  }

  @Test
  void zoomChangesTheDrawnSize() throws Exception
  { int w = AppState.renderer.getWidth();
    SwingUtilities.invokeAndWait(() -> { DrawingScale.zoom(true); DrawingScale.zoom(true); });
    int in = AppState.renderer.getWidth();
    SwingUtilities.invokeAndWait(() -> { DrawingScale.zoom(false); DrawingScale.zoom(false); });
    // Two steps in must grow the width by more than half. Two steps out must then restore it
    // exactly, so the zoom steps undo each other.
    assertTrue(in > w * 3 / 2, w + " -> " + in);
    assertEquals(w, AppState.renderer.getWidth(), "two in and two out go back");
    SwingUtilities.invokeAndWait(() -> {
      ZoomDialog zoom = new ZoomDialog();
      // Applying the zoom dialog with its initial values must leave the size unchanged.
      new ZoomListener(zoom).mouseClicked(new MouseEvent(zoom.applyButton, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
      zoom.dispose();
    });
    assertEquals(w, AppState.renderer.getWidth(), "the zoom dialog's own values keep the size");
  }

  @Test
  void theTextButtonColoursTheDrawingsTexts() throws Exception
  { JButton text = AppState.mainFrame.colorPanel.textButton;
    // Gui answers the colour chooser opened by the text button with green. The value is cleared
    // right after so that later boxes are simply closed.
    Gui.colour = Color.GREEN;
    SwingUtilities.invokeAndWait(() -> {
      for (MouseListener l : text.getMouseListeners())
        if (l instanceof ColorMouseListener) l.mouseClicked(new MouseEvent(text, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
    });
    Gui.colour = null;
    int green = 0;
    for (int x = 0; x < AppState.renderer.getWidth(); x++)
      for (int y = 0; y < AppState.renderer.getHeight(); y++)
        if (AppState.renderer.getRGB(x, y) == Color.GREEN.getRGB()) green++;
    assertTrue(green > 20, "file name drawn in the text colour");
  }

  @Test
  void afterASimulationPSavesAPngOfTheSchematic() throws Exception
  { AnalysisDialog dialog = new AnalysisDialog();
    // Pressing the analysis dialog's okay runs a simulation, which makes an active view.
    SwingUtilities.invokeAndWait(() -> button(dialog, "okay").doClick());
    assertNotNull(AppState.getActiveView(), "simulation shown");
    File dir = Files.createTempDirectory("png").toFile();
    AWTEventListener answer = e -> {
      if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof FileChooserDialog)
      { ((FileChooserDialog) e.getSource()).selectedFile = dir;
        SwingUtilities.invokeLater(((Window) e.getSource())::dispose);
      }
    };
    Toolkit.getDefaultToolkit().addAWTEventListener(answer, AWTEvent.WINDOW_EVENT_MASK);
    File png = AppState.mainFrame.imageExporter.export();
    Toolkit.getDefaultToolkit().removeAWTEventListener(answer);
    // export returns the written file, or null when nothing was written.
    assertNotNull(png, "png written");
    assertTrue(ink(ImageIO.read(png)) > 300, "schematic in the png");
  }

  @Test
  void aPressBelowTheDrawingReleasedOnItStartsNoDrag() throws Exception
  { SwingUtilities.invokeAndWait(() -> {
      ComponentMouseHandler mouse = AppState.mainFrame.getMouseHandler();
      int y = 0;
      while (y < 2000 && mouse.hitZone(mouse.toModelCoords(5, y)[0], mouse.toModelCoords(5, y)[1], null) != 2) y++;
      mouse.mousePressed(new MouseEvent(AppState.mainFrame.scrollPane, MouseEvent.MOUSE_PRESSED, 0, 0, 5, y, 1, false));
      // The release comes at (5, 5), on the drawing. The test passes if press and release run
      // without an exception.
      mouse.mouseReleased(new MouseEvent(AppState.mainFrame.scrollPane, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
    });
  }

  @Test
  void aPartListSkipsALeadingNull() throws Exception
  { JLabel first = new JLabel("first");
    SwingUtilities.invokeAndWait(() -> {
      ComponentStackDialog list = new ComponentStackDialog(new Component[] {null, first, new JLabel("second")}, "parts");
      list.pack();
      list.dispose();
    });
    // A y of 2 for the first label shows that the leading null took up no row.
    assertEquals(2, first.getY());
  }

  @Test
  void thePartPanelScrollsDownToItsLowestRow() throws Exception
  { SchematicComponent part = AppState.getActiveProject().components.stream().filter(SchematicComponent::hasValue).findFirst().get();
    SwingUtilities.invokeAndWait(() -> AppState.mainFrame.basePanel.setComponent(part));
    // Waits until the layout events queued by setComponent have run before the rows are measured.
    SwingUtilities.invokeAndWait(() -> { });
    Container rows = null;
    for (Component k : AppState.mainFrame.basePanel.getComponents())
      if (k instanceof JScrollPane) rows = (Container) ((JScrollPane) k).getViewport().getView();
    for (Component k : rows.getComponents())
      assertTrue(k.getY() + k.getHeight() <= rows.getPreferredSize().height, k + " within " + rows.getPreferredSize());
    SwingUtilities.invokeAndWait(() -> AppState.mainFrame.basePanel.setComponent(null));
  }
}
