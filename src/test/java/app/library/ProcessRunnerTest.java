package app.library;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ProcessRunnerTest
{
  @Test
  void resultStartsWithTheExitCodeThenTheOutput()
  { ProcessRunner.init();
    String ok = ProcessRunner.run(new String[]{ProcessRunner.getEnv("TALLENO_X", "a b"), "echo \"$TALLENO_X\"; echo err >&2"});
    assertTrue(ok.startsWith(ProcessRunner.successPrefix()));
    assertEquals("exit=0\na b\nerr\n", ok);
    assertEquals("exit=3\n", ProcessRunner.run("exit 3"));
    String missing = ProcessRunner.run("no-such-program-talleno -version");
    assertFalse(missing.startsWith(ProcessRunner.successPrefix()), "a program that is not there is no success");
    assertFalse(ProcessRunner.run("exit 10").startsWith(ProcessRunner.successPrefix()), "exit=10 is not exit=0");
  }
}
