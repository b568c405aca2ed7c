/*
 * Checks the QR code path round trip. First, a wrong helper jar path is refused with a box that
 * names it. Then a real helper jar is saved, and QrCodeDialog makes a QR image of the open
 * project's path. The helper decodes that image back into text, and CameraQrDialog.checkPath, with
 * the auto-load mode set to 2, reopens the project. The stored helper path is deleted at the
 * start, so the dialog begins without a helper.
 */
package talleno;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import app.library.AppPaths;
import app.library.AppState;
import app.library.ColorModelPreference;
import app.library.FileUtil;
import app.library.ProjectController;
import app.library.Settings;
import app.library.TextUtil;

class QrCodeTest
{
  /** types a path into the dialog without a helper and presses its "save" link */
  private static void saveHelperPath(String path)
  { QrCodeDialog dialog = new QrCodeDialog();
    dialog.pathField.setText(path);
    for (Component c : dialog.contents.getComponents())
      for (MouseListener l : c.getMouseListeners())
        if (l instanceof OpenPathListener)
          l.mouseClicked(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
    dialog.dispose();
  }

  @Test
  void projectPathGoesThroughTheQrCodeAndBackAndOpens() throws Exception
  { Gui.start();
    new File(AppPaths.resolve(AppPaths.QR_JAR_PATH)).delete();
    // Launches only when no main frame exists yet, because another test may already have started
    // the application.
    if (AppState.mainFrame == null) Launcher.main(new String[0]);
    File project = new File("src/test/resources/samples/kicad5_divider.sch").getAbsoluteFile();
    ProjectController.openProject(project);

    String notAFile = new File("stubs/qrhelper/none.jar").getAbsolutePath();
    saveHelperPath(notAFile);
    assertTrue(Gui.seen.stream().anyMatch(s -> s.contains(notAFile)), Gui.seen.toString());
    // The refused jar leaves a new dialog without a command.
    assertNull(new QrCodeDialog().jarCommand);

    saveHelperPath(new File("stubs/qrhelper/target/qrhelper.jar").getPath());
    QrCodeDialog shown = new QrCodeDialog();
    assertNotNull(shown.jarCommand);
    assertTrue(shown.qrFile.isFile());
    // The dialog fills in the open project's path as the text to encode.
    assertEquals(project.getPath(), shown.pathField.getText());

    // The project is closed so that the reopening below can be observed.
    ProjectController.closeProject(false);
    CameraQrDialog reader = new CameraQrDialog();
    File out = FileUtil.workFile("qrtest.txt");
    out.delete();
    // The helper writes the decoded text to out; runCommand returns its lines, expected to be only
    // the project path.
    String[] lines = reader.runCommand(reader.jarCommand + " QRimgfile2txtfile " + TextUtil.quote(shown.qrFile.getAbsolutePath())
      + " " + TextUtil.quote(out.getAbsolutePath()), out);
    assertArrayEquals(new String[]{project.getPath()}, lines);
    int mode = Settings.spinnerDefaults[ColorModelPreference.QR_AUTO_LOAD_MODE.ordinal()];
    // The previous auto-load mode is saved and restored around checkPath.
    Settings.spinnerDefaults[ColorModelPreference.QR_AUTO_LOAD_MODE.ordinal()] = 2;
    reader.checkPath(lines[0]);
    Settings.spinnerDefaults[ColorModelPreference.QR_AUTO_LOAD_MODE.ordinal()] = mode;
    // A green path field means the decoded path was accepted, and the project is the main one
    // again.
    assertEquals(Color.green, reader.pathField.getBackground());
    assertEquals(project, AppState.getMainProject().file.getAbsoluteFile());
  }
}
