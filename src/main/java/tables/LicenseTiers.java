package tables;

/** The licence tiers: row 0 is the free tier, the other rows are reached only by a valid key. */
public final class LicenseTiers {
  /** The tier codes that a key decodes to. */
  public static byte[] offsetTable = {0, 11, 22, 33, 44, 55, 66};
  /** Weeks a stamp stays valid (a value <= 0 is stored as is). */
  public static byte[] signTable = {0, 52, 52, 104, 104, 0, 0};
  /** The tier labels (hidden). */
  public static String[] encodedMessages = {"", "", "", "", "", "", ""};

  /**
   * All four arrays line up with offsetTable, one entry per tier. Tier 1 allows 100 netlist lines,
   * a second limit of 50, variant 20 and 10000 points. Tier 6 has no limits.
   */
  private static final int[] SECOND = {20, 50, 100, 200, 500, 1000, -1};
  private static final int[] FIRST = {40, 100, 250, 500, 1000, 5000, -1};
  private static final int[] VARIANT = {10, 20, 20, 30, 30, 30, 30};
  private static final int[] THRESHOLD = {5000, 10000, 20000, 50000, 100000, 500000, 0};

  /** The second limit of tier i (negative = no limit). */
  public static int pairValueA(int i) { return SECOND[i]; }

  /** The first limit of tier i: non-comment netlist lines (negative = no limit). */
  public static int pairValueB(int i) { return FIRST[i]; }

  /** The variant of tier i: colour models allowed, level/10. */
  public static int pairValueC(int i) { return VARIANT[i]; }

  /** The threshold of tier i: simulation points (0 = no limit). */
  public static int scaleCode(int i) { return THRESHOLD[i]; }
}
