/*
 * Exercises FileChooserDialog on temporary folders. It checks that repeated opening lists no entry
 * twice, that arrow-down moves from the start file to the next file, and that Enter with a blank
 * name keeps a save dialog open. Every dialog is built and driven on the event thread. After each
 * open, the test joins the dialog's loaderThread so that the listing is complete before anything
 * is counted.
 */
package talleno;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileChooserDialogTest
{
  @Test
  void eachOpeningListsEachEntryOnce(@TempDir File dir) throws Exception
  { for (String name : new String[] {"a.sch", "b.sch", "c.sch"}) new File(dir, name).createNewFile();
    new File(dir, "d").mkdir();
    // A one-element array lets the lambdas below refer to the dialog.
    FileChooserDialog[] chooser = {at(dir, 0)};
    for (int i = 0; i < 10; i++)
    { SwingUtilities.invokeAndWait(() -> chooser[0].open(new File(dir, "d")));
      // loaderThread is read after open returns, so the thread joined is the one that open
      // started.
      chooser[0].loaderThread.join();
      SwingUtilities.invokeAndWait(() -> chooser[0].open(dir));
      chooser[0].loaderThread.join();
      Thread.sleep(50);
      // Four entries are expected: a.sch, b.sch, c.sch and folder d. Ten round trips would reveal
      // entries added twice.
      assertEquals(4, chooser[0].contents.getComponentCount(), "opening " + i);
    }
  }

  /**
   * dialogType 0 is used for the plain chooser and 1 for the save case below. The constructor's
   * initial loading is joined before the dialog is returned.
   */
  private static FileChooserDialog at(File start, int dialogType) throws Exception
  { FileChooserDialog[] chooser = new FileChooserDialog[1];
    SwingUtilities.invokeAndWait(() -> chooser[0] = new FileChooserDialog(start.getPath(), null, (byte) FileChooserDialog.MODE_BOTH, (byte) dialogType));
    chooser[0].loaderThread.join();
    return chooser[0];
  }

  @Test
  void arrowDownFromTheStartFileSelectsTheNextFile(@TempDir File dir) throws Exception
  { for (String name : new String[] {"a.sch", "b.sch", "c.sch"}) new File(dir, name).createNewFile();
    FileChooserDialog chooser = at(new File(dir, "b.sch"), 0);
    // 'd' moves the selection down, so b.sch is followed by c.sch.
    SwingUtilities.invokeAndWait(() -> chooser.moveSelection('d'));
    assertEquals(new File(dir, "c.sch"), chooser.selectedFile);
    chooser.dispose();
  }

  @Test
  void enterWithABlankNameKeepsTheSaveDialogOpen(@TempDir File dir) throws Exception
  { File a = new File(dir, "a.sch");
    a.createNewFile();
    FileChooserDialog chooser = at(a, 1);
    // The dialog is made non-modal so that invokeAndWait returns while it is still visible.
    SwingUtilities.invokeAndWait(() -> { chooser.setModal(false); chooser.setVisible(true); });
    // Waits up to 50 times 100 ms for the window to become active before keys are sent.
    for (int i = 0; i < 50 && !chooser.isActive(); i++) Thread.sleep(100);
    SwingUtilities.invokeAndWait(() -> {
      chooser.nameField.setText("");
      // Enter goes through KeyNavigationDispatcher, which is the path a real key press would take.
      new KeyNavigationDispatcher(chooser).dispatchKeyEvent(new KeyEvent(chooser, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
    });
    // A red name field marks the refused blank name.
    assertEquals(Color.RED, chooser.nameField.getBackground());
    assertTrue(chooser.isDisplayable(), "still open");
    chooser.dispose();
  }
}
