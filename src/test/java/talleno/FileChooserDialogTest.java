package talleno;

import static org.junit.jupiter.api.Assertions.*;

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
    FileChooserDialog[] chooser = new FileChooserDialog[1];
    SwingUtilities.invokeAndWait(() -> chooser[0] = new FileChooserDialog(dir.getPath(), null, (byte) FileChooserDialog.MODE_BOTH, (byte) 0));
    chooser[0].loaderThread.join();
    for (int i = 0; i < 10; i++)
    { SwingUtilities.invokeAndWait(() -> chooser[0].open(new File(dir, "d")));
      chooser[0].loaderThread.join();
      SwingUtilities.invokeAndWait(() -> chooser[0].open(dir));
      chooser[0].loaderThread.join();
      Thread.sleep(50);
      assertEquals(4, chooser[0].contents.getComponentCount(), "opening " + i);
    }
  }
}
