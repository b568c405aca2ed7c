package app.library;

/** The whole-number settings without bounds; the settings dialog lays out at least one (RESERVED is read by nothing). */
public enum UnlimitedIntSetting {
  /**
   * The only constant, so values() always has at least one entry.
   */
  RESERVED
}
