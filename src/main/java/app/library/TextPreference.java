package app.library;

/** The text settings; the first five are the curve texts of circuit.render.ParameterKind, in its order. */
public enum TextPreference {
  V_AQUEDUCT_HEIGHT, V_SHINING_WIDTH, I_ARROW_WIDTH, I_ARROW_THICKNESS, I_ARROW_DISTANCE, VIDEO_DIR,
  VIDEO_INPUT_OPTIONS, VIDEO_OUTPUT_OPTIONS, DATE_FORMAT_DAY, DATE_FORMAT_TIME
}
