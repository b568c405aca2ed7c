package app.library;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentListener;

/**
 * A spinner with the label after it; the named form also has a text field before it for typing
 * the value.
 */
public class SpinnerRow {

  public final JSpinner spinner;
  public final JLabel label;
  public PathTextField textField;
  private JComponent textEditor;

  public SpinnerRow(String text, SpinnerModel model) {
    spinner = new JSpinner(model);
    label = new JLabel(text);
  }

  public SpinnerRow(String text, int value, int min, int max, int step) {
    this(text, new SpinnerNumberModel(value, min, max, step));
  }

  /** The name is also the spinner's tooltip, which its change listener reads. */
  public SpinnerRow(String name, int value) {
    // An unbounded model with step 1: any int value is accepted.
    this(name, new SpinnerNumberModel(value, Integer.MIN_VALUE, Integer.MAX_VALUE, 1));
    spinner.setToolTipText(name);
    // Only this constructor creates the text field; the others leave it null, which addTo checks
    // for.
    textField = new PathTextField(String.valueOf(value), true);
  }

  public int getValue() {
    return ((Number) spinner.getValue()).intValue();
  }

  public void addChangeListener(ChangeListener listener) {
    spinner.addChangeListener(listener);
  }

  public void removeChangeListener(ChangeListener listener) {
    spinner.removeChangeListener(listener);
  }

  /** Listens to the typed text: of the text field when onTextField, else of the spinner's editor. */
  public void setDocumentListener(boolean onTextField, DocumentListener listener) {
    javax.swing.text.JTextComponent editor = onTextField ? textField
        : ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
    editor.getDocument().addDocumentListener(listener);
    // Only the component from the latest call is remembered.
    textEditor = editor;
  }

  /** The text component that setDocumentListener listens to. */
  public JComponent getTextEditor() {
    return textEditor;
  }

  /** Puts text field, spinner and label in one row below the anchor (top left when it is null). */
  public void addTo(Container parent, Component anchor, SpringLayout layout) {
    // The row starts at the text field when there is one, so the text field sits left of the
    // spinner.
    Component first = textField != null ? textField : spinner;
    if (anchor == null) {
      // Only the first component is anchored to the parent; the others are placed to its right.
      SchematicPart.addAnchorTopLeft(first, parent, layout);
    } else {
      SchematicPart.addAnchorBelow(first, anchor, parent, layout);
    }
    if (textField != null) {
      SchematicPart.addAnchorRightOf(spinner, textField, parent, layout);
    }
    SchematicPart.addAnchorRightOf(label, spinner, parent, layout);
  }
}
