package app.library;

/** The program's name as shown in titles, file headers and netlists. */
public final class Session {
  /** The program name (hidden text: empty). */
  private static final String NAME = "";

  private Session() {
  }

  public static String getName() {
    // The same constant on every call; nothing in this class changes it at runtime.
    return NAME;
  }
}
