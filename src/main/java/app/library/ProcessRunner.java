package app.library;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;

/** Runs outside programs through the system shell; results read "exit=<code>" then the output. */
public final class ProcessRunner {
  /** The program version (hidden data: zeros). */
  public static byte[] versionBytes = {0, 0, 0};
  private static final String PREFIX = "exit=";
  private static boolean windows;
  private static String[] shell;

  private ProcessRunner() {
  }

  /** Finds the operating system and its shell. */
  public static void init() {
    windows = System.getProperty("os.name", "").toLowerCase().startsWith("windows");
    // The command line goes whole to the shell, so quoting, pipes and variables follow that
    // shell's rules.
    shell = windows ? new String[]{"cmd", "/c"} : new String[]{"sh", "-c"};
  }

  /** Prepares the data directory where the program link files are kept. */
  public static void loadPaths() {
    new File(AppPaths.dataDirectory).mkdirs();
  }

  /** @return true when commands can be run */
  public static boolean isReady() {
    return shell != null;
  }

  public static boolean isAvailable() { return isReady(); }

  public static boolean isWindows() {
    return windows;
  }

  /** @return true on systems that install programs with apt */
  public static boolean usesAptInstall() {
    // Only this fixed path is checked.
    return !isWindows() && new File("/usr/bin/apt").isFile();
  }

  /** @return the build numbers (hidden data: none) */
  public static byte[] getBuildBytes() {
    return new byte[]{};
  }

  /** @return an environment assignment for {@link #run(String[])} */
  public static String getEnv(String name, String value) {
    return name + "=" + value;
  }

  /** @return the start of the result of a command that ended well */
  public static String successPrefix() {
    return PREFIX + "0";
  }

  /** Runs a command line and waits for it. */
  public static String run(String cmdLine) {
    return run(new String[]{cmdLine});
  }

  /**
   * Runs a command line (the last entry) with the environment assignments NAME=value before it.
   * @return "exit=<code>", a new line, then the combined output; "exit=-1" and the error if it couldn't start
   */
  public static String run(String[] command) {
    // init runs here when the caller has not called it.
    if(shell == null)
      init();
    try
      {
      // Only the last entry is run; the entries before it must all be NAME=value.
      ProcessBuilder builder = new ProcessBuilder(shell[0], shell[1], command[command.length - 1]);
      for(int index = 0; index < command.length - 1; index++)
        {
        // An entry without '=' gives -1 here, substring then throws, and the result becomes
        // exit=-1.
        int split = command[index].indexOf('=');
        builder.environment().put(command[index].substring(0, split), command[index].substring(split + 1));
        }
      // Errors are merged into the output, so one read drains everything and a full error pipe
      // cannot stall the process.
      builder.redirectErrorStream(true);
      // Input comes from the null device, so a command that reads input gets end of file instead
      // of waiting.
      builder.redirectInput(ProcessBuilder.Redirect.from(new File(windows ? "NUL" : "/dev/null")));
      Process process = builder.start();
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      try(InputStream in = process.getInputStream())
        {
        // The output is read to its end before waitFor, so a full pipe cannot block the process.
        in.transferTo(output);
        }
      int code = process.waitFor();
      return PREFIX + code + "\n" + output.toString(Charset.defaultCharset());
      }
    catch(Exception e)
      {
      // Any failure, an interruption included, gives exit=-1 followed by the exception text.
      return PREFIX + "-1\n" + e;
      }
  }
}
