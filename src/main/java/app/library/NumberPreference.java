package app.library;

/** The decimal-number settings. */
public enum NumberPreference {
  /**
   * These are separate constants from the IntSetting ones of the same name.
   */
  MAX_AMP_ARRWIDTH, MAX_VOLT_HEIGHT, MAX_VOLT_WIDTH, STROKE_THICKNESS
}
