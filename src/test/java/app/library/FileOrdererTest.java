package app.library;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileOrdererTest
{
  @Test
  void foldersComeFirstThenNamesIgnoringCase(@TempDir File dir) throws Exception
  { File b = new File(dir, "b.sch"), a = new File(dir, "A.sch"), z = new File(dir, "zdir"), c = new File(dir, "Cdir");
    b.createNewFile(); a.createNewFile(); z.mkdir(); c.mkdir();
    LinkedList all = new LinkedList(List.of(b, z, a, c)), done = new LinkedList();
    FileOrderer orderer = new FileOrderer();
    orderer.enabled = true;
    for (File f; (f = orderer.nextEntry(all, done)) != null; ) done.add(f);
    assertEquals(List.of(c, z, a, b), done);
    orderer.enabled = false;
    done.clear();
    for (File f; (f = orderer.nextEntry(all, done)) != null; ) done.add(f);
    assertEquals(all, done);
  }

  @Test
  void nameFilterMatchesTheBaseNameOrLooselyAnyLibrary()
  { NameFilter filter = new NameFilter("Device");
    assertTrue(filter.accept(new File("x/device.lib")));
    assertFalse(filter.accept(new File("x/device2.lib")) || filter.accept(new File("x/other.alib")));
    filter.strict = false;
    assertTrue(filter.accept(new File("x/mydevices.lib")) && filter.accept(new File("x/other.alib")));
    assertFalse(filter.accept(new File("x/other.lib")));
  }
}
