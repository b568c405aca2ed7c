package circuit.render;

/** The harmonisation panel's start button texts (hidden, empty), one per language. */
public final class Labels {
  /**
   * One row per language, indexed by the language number.
   */
  public final byte[][] startButtonText = {{}, {}};
  public final byte[][] startButtonToolTip = {{}, {}};
}
