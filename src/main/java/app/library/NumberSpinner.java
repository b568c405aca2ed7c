package app.library;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Spinner over a range of whole numbers.
 */
public class NumberSpinner extends JSpinner {

  /**
   * Range, step and start value all come from the given model.
   */
  public NumberSpinner(SpinnerNumberModel model) {
    super(model);
  }
}
