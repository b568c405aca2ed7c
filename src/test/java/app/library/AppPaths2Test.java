package app.library;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import org.junit.jupiter.api.Test;

class AppPaths2Test
{
  @Test
  void anAbsentLinkMeansTheProgramOnThePath()
  { File link = new File(AppPaths2.linkFilePath(AppPaths2.ngspiceLink));
    link.delete();
    assertEquals("", AppPaths2.decodePath(AppPaths2.NGSPICE_PATH));
    assertNull(SchematicPart.linkedProgram(AppPaths2.ngspiceLink));
    assertTrue(SchematicPart.buildNgspiceCommand("in.cir", "out.raw").startsWith("ngspice -b -r "));
    // a link file whose only path line follows a comment
    File program = new File(AppPaths.dataDirectory, "my-ngspice");
    assertTrue(FileUtil.writeText("//comment\n" + program.getPath() + "\n", link));
    assertTrue(FileUtil.writeText("#!/bin/sh\n", program));
    try
    { assertEquals(program.getPath(), AppPaths2.decodePath(AppPaths2.NGSPICE_PATH));
      assertEquals(program, SchematicPart.linkedProgram(AppPaths2.ngspiceLink));
      assertTrue(SchematicPart.buildNgspiceCommand("in.cir", "out.raw").startsWith(program.getPath() + " -b -r "));
      assertEquals(AppPaths2.resolve(AppPaths2.licenseFile), AppPaths2.decodePath(AppPaths2.LICENSE_PATH),
          "the licence file is one file under its names");
      assertEquals(AppPaths2.resolvePath(AppPaths2.stampFileKey), AppPaths2.decodePath(AppPaths2.LICENSE_PATH));
    }
    finally
    { link.delete();
      program.delete();
    }
  }
}
