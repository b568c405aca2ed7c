package app.library;

/** The bounded whole-number settings (pixel sizes, delays); the settings dialog shows exactly 9 (RESERVED is read by nothing). */
public enum IntSetting {
  /**
   * Nine shown in the dialog means every constant except RESERVED.
   */
  DELAY_MS, INFOHEIGHT, VWRITE_MIN_LENGTH, MAX_VOLT_HEIGHT, MAX_VOLT_WIDTH, MAX_AMP_ARRWIDTH, MIN_AMP_ARRWIDTH,
  INDEPLINE_DATAPOINTS, RESERVED
}
