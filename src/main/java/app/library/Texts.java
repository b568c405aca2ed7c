package app.library;

/** The licence messages: built from the numbers and the tier label only (their wording is hidden). */
public final class Texts {
  /** The title of licence errors (hidden text: empty). */
  public static final String errorTitle = "";

  private Texts() {
  }

  /** @return the text to show for a text given as is */
  public static String localize(String text) {
    return text;
  }

  /** @return the message for netlist lines over the first limit */
  public static String formatFirstLimit(int count, int limit, String label) {
    // All three limit messages share one format and differ only in the numbers passed.
    return format(count, limit, label);
  }

  /** @return the message for a count over the second limit */
  public static String formatSecondLimit(int count, int limit, String label) {
    return format(count, limit, label);
  }

  /** @return the message for simulation points over the threshold */
  public static String formatThreshold(int count, int limit, String label) {
    return format(count, limit, label);
  }

  private static String format(int count, int limit, String label) {
    // Example: count 120, limit 100, label "A" gives "120 > 100 (A)" and a newline. A null or
    // empty label adds no brackets.
    return count + " > " + limit + (label == null || label.isEmpty() ? "" : " (" + label + ")") + "\n";
  }
}
