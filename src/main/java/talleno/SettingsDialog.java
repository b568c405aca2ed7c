/*
 * Builds a scrollable window that shows every program setting as a labelled control, and turns the
 * controls back into text for saving. The constructor stacks the rows group by group in a
 * SpringLayout (language, range spinners, bounded integers, unbounded integers, booleans, decimals
 * and texts) and adds up the content height as it goes. serialize reads the same controls in a
 * fixed line order, takes the colors and sizes straight from Settings, and checks each typed
 * value. On the first bad value it shows an error, marks that field yellow and returns null. The
 * save button's SaveSettingsListener calls serialize and writes the result.
 */
package talleno;

import app.library.BooleanPreference;
import app.library.ColorModelPreference;
import app.library.TextPreference;
import app.library.GuiSettings;
import app.library.IntSetting;
import app.library.LinkLabel;
import app.library.MessageBox;
import app.library.NumberPreference;
import app.library.NumberSpinner;
import app.library.PathTextField;
import app.library.SchematicPart;
import app.library.Session;
import app.library.Settings;
import app.library.SizeSetting;
import app.library.UnlimitedIntSetting;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

/**
 * Each control array is filled in the order of its enum's values(), and the constructor reads
 * defaults, limits and tooltips from the Settings arrays at the same index. Index i therefore
 * names one setting across the enum, the Settings arrays and the controls, and reordering one of
 * them without the others pairs values with the wrong labels.
 */
public final class SettingsDialog extends ScrollableDialog {
  /** Spinners for the settings chosen from a range. */
  private NumberSpinner[] rangeSpinners;

  /** Text fields for the integer settings. */
  private JTextField[] intFields = new JTextField[IntSetting.values().length];

  /** Text fields for the natural number settings. */
  private JTextField[] naturalFields = new JTextField[UnlimitedIntSetting.values().length];

  /** Text fields for the number settings. */
  private JTextField[] decimalFields = new JTextField[NumberPreference.values().length];

  /** Boxes for the boolean settings. */
  private JComboBox[] boolBoxes;

  /** Text fields for the text settings. */
  private JTextField[] textFields = new JTextField[TextPreference.values().length];

  /** The box of known languages. */
  private JComboBox languageBox;


  /**
   * Serializes the values on this window to lines of semicolon separated values.
   * 
   * @return the serialized values, or null if a value is invalid
   */
  final String serialize() {
    // The first line names the session. Each of the nine loop passes then starts a new line and
    // fills it from one group, so the output is the header plus nine lines in index order. Every
    // value ends with ';', including the last on a line, so three spinners give a line such as
    // 5;0;12;. An index with no branch reaches the IllegalArgumentException at the end.
    StringBuilder result = new StringBuilder("settings for " + Session.getName() + ":");
    for(int index = 1; index <= 9; index++)
      {
      result.append("\n");
      // The language is saved as its position in the box, not as its text, which matches the
      // constructor selecting the box by the stored index.
      if(index == 1)
        // adding the language index
        result.append(languageBox.getSelectedIndex() + ";");
      else if(index == 2)
        for(int value = 0; value < rangeSpinners.length; value++)
          {
          // The spinner text is copied without parsing or range checks, because the constructor
          // made this field non-editable, so its value comes only from the spinner model, which
          // holds it between the minimum and maximum given there.
          JTextField field = ((JSpinner.DefaultEditor)rangeSpinners[value].getEditor()).getTextField();
          result.append(field.getText() + ";");
          }
      else if(index == 3)
  // adding integer values
        for(int value = 0; value < intFields.length; value++)
          {
          try
            {
            // Parsing fails for empty text, surrounding spaces, decimals or numbers beyond the int
            // range, and the catch below handles all of these. A parsed value must also lie within
            // the inclusive bounds at the same index, so with bounds 1 and 10 the text 10 passes
            // and 11 fails.
            int number = Integer.parseInt(intFields[value].getText());
            if(number >= Settings.intMinimums[value] && number <= Settings.intMaximums[value])
              result.append(number + ";");
            else
              {
              MessageBox.showError("Please enter a whole number between " + Settings.intMinimums[value]
                  + " and " + Settings.intMaximums[value] + "\nThe given value, " + intFields[value].getText()
                  + " is not a number in that range",
                  "Can not change settings, because given value is not between borders", null);
              intFields[value].setBackground(Color.YELLOW);
              // Returning at the first bad value leaves later groups unchecked, so one error is
              // shown per save attempt and the caller writes nothing.
              return null;
              }
            }
          catch(NumberFormatException notNumber)
            {
            MessageBox.showError("Please enter a whole number between " + Settings.intMinimums[value]
                + " and " + Settings.intMaximums[value] + "\nThe given value, " + intFields[value].getText()
                + " is not a valid number",
                "Can not change settings, because given value is wrong", null);
            intFields[value].setBackground(Color.YELLOW);
            return null;
            }
          }
      else if(index == 4)
        {
        // adding natural number values
        for(int value = 0; value < naturalFields.length; value++)
          try
            {
            int number = Integer.parseInt(naturalFields[value].getText());
            // Unlike the bounded integers, any int is accepted here. A negative number is appended
            // first and only warned about afterwards, so the save goes on with it, while text that
            // does not parse stops the save.
            result.append(number + ";");
            if(number < 0)
              MessageBox.showError("It is not recommended to set negative value for "
                  + UnlimitedIntSetting.values()[value].toString() + "\nThe value you entered, " + number
                  + " is accepted nevertheless.",
                  "Negative value is not recommended", null);
            }
          catch(NumberFormatException notNumber)
            {
            MessageBox.showError("Please enter a natural number. The given value, "
                + naturalFields[value].getText() + " is not a valid number",
                "Can't change settings, because number is not valid", null);
            naturalFields[value].setBackground(Color.YELLOW);
            return null;
            }
        }
      else if(index == 5)
        for(int value = 0; value < NumberPreference.values().length; value++)
          try
            {
            // Surrounding spaces are trimmed and a comma becomes a dot, so the text " 2,5 " is
            // read as 2.5. The float is appended in Java's float form, so 3 is saved as 3.0.
            float number = Float.parseFloat(decimalFields[value].getText().trim().replace(",", "."));
            result.append(number + ";");
            }
          catch(NumberFormatException notFloat)
            {
            MessageBox.showError("Please enter a number for " + NumberPreference.values()[value].toString()
                + "\nthe value given, " + decimalFields[value].getText() + " is not a valid number",
                "Can not change settings, because of incorrect number", null);
            decimalFields[value].setBackground(Color.YELLOW);
            return null;
            }
      else if(index == 6)
        {
        // adding boolean values
        for(int value = 0; value < BooleanPreference.values().length; value++)
          {
          // The selected index is stored as it is. The constructor selects 1 for true and 0 for
          // false, so the saved digit stays 1 or 0 while the box keeps its two entries.
          int state = boolBoxes[value].getSelectedIndex();
          result.append(state + ";");
          }
        }
      else if(index == 7)
        for(int value = 0; value < 2; value++)
          result.append(Settings.colors[value].getRGB() + ";");
      else if(index == 8)
        for(int value = 0; value < SizeSetting.values().length; value++)
          if(Settings.sizes[value] == null)
            result.append("null;");
          else
            result.append(Settings.sizes[value].width + "x" + Settings.sizes[value].height + ";");
      else if(index == 9)
        // adding text settings
        for(int value = 0; value < TextPreference.values().length; value++)
          {
          String text = textFields[value].getText();
          // A semicolon ends each value and a newline ends each line of this output, so a text
          // holding either would break the layout serialize builds. Such a text is refused rather
          // than escaped.
          if(text.contains(";") || text.contains("\n"))
            {
            MessageBox.showError("The text of " + TextPreference.values()[value].toString()
                + "contains one ofthe illegal characters \";\" or \"\n\"(the new line character):\n" + text,
                "Invalid text. Can not change settings", null);
            textFields[value].setBackground(Color.YELLOW);
            return null;
            }
          else
            result.append(text + ";");
          }
      else
        throw new IllegalArgumentException("settings lnr" + index);
      }
    // This is reached only when no check has returned null.
    return result.toString();
  }


  /**
   * Each group's first label is anchored below the last label of the group before it, so the
   * groups must be built in this order. Every earlier group must also have at least one row, or
   * the length - 1 lookup throws. Each control sits to the right of its label and gets the shared
   * control size.
   */
  public SettingsDialog() {
    setTitle("program settings");

    // adding language entry
    PathTextField languageLabel, rangeLabels[], intLabels[], naturalLabels[], booleanLabels[], numberLabels[], textLabels[];
    (languageLabel = new PathTextField("Language:")).setBorder(BorderFactory
        .createEmptyBorder());
    languageLabel.setPreferredSize(labelSize);
    // The height starts at 32 pixels for the language row, and each further row adds 30 plus a 2
    // pixel gap. For example, three spinner rows and nothing else would give 32 + 3 * 32 = 128.
    int height = 32;
    SchematicPart.addAnchorTopLeft(languageLabel, contents, contentLayout);
    // the (hidden, here empty) names may be equal: items are told apart as objects, not by their texts
    languageBox = new JComboBox<Object>(java.util.Arrays.stream(LocalizedTexts.toStrings(DialogStrings.languages))
        .map(name -> new Object() { public String toString() { return name; } }).toArray());
    SchematicPart.addAnchorRightOf(languageBox, languageLabel, contents, contentLayout);
    // Ties the bottom edge of the box to the bottom edge of the label, so both sit on one line
    // even when their heights differ.
    contentLayout.putConstraint(SpringLayout.SOUTH, languageBox, 0, SpringLayout.SOUTH, languageLabel);
    languageBox.setPreferredSize(controlSize);
    // The stored value is used as an index, so it must lie within the number of listed languages,
    // or JComboBox throws IllegalArgumentException.
    languageBox.setSelectedIndex(Settings.get(GuiSettings.guiLang));

    // adding spinner settings
    rangeLabels = new PathTextField[ColorModelPreference.values().length];
    rangeSpinners = new NumberSpinner[ColorModelPreference.values().length];
    for(int index = 0; index < ColorModelPreference.values().length; index++)
      {
      // adding spinner
      SpinnerNumberModel rangeModel = new SpinnerNumberModel(Settings.spinnerDefaults[index],
          Settings.spinnerMinimums[index], Settings.spinnerMaximums[index], 1);
      rangeSpinners[index] = new NumberSpinner(rangeModel);
      final JFormattedTextField spinnerField = ((JSpinner.DefaultEditor)rangeSpinners[index].getEditor())
          .getTextField();
      // Typing is blocked, so the value changes only through the spinner arrows and stays within
      // the model's bounds; this is why serialize can copy the text unchecked. The null background
      // makes the field take its parent's color instead of the read-only look.
      spinnerField.setEditable(false);
      spinnerField.setBackground(null);

      // adding label
      rangeLabels[index] = new PathTextField(ColorModelPreference.values()[index].toString());
      rangeLabels[index].setPreferredSize(labelSize);
      height += 30 + 2;
      rangeLabels[index].setBorder(BorderFactory.createEmptyBorder());
      // A tooltip that is missing or cannot be converted only prints the row index to standard
      // error. The row is still built, so one bad tooltip does not stop the window from opening.
      try
        {
        rangeLabels[index].setToolTipText(LocalizedTexts.shiftChars(Settings.spinnerTooltips[index]));
        }
      catch(Exception e)
        {
        System.err.println("".concat("" + index));
        }
      // The first spinner row hangs below the language label, and each later row hangs below the
      // row before it.
      if(index == 0)
        SchematicPart.addAnchorBelow(rangeLabels[index], languageLabel, contents, contentLayout);
      else
        SchematicPart.addAnchorBelow(rangeLabels[index], rangeLabels[index - 1], contents, contentLayout);
      SchematicPart.addAnchorRightOf(rangeSpinners[index], rangeLabels[index], contents, contentLayout);
      rangeSpinners[index].setPreferredSize(controlSize);
      }

    // adding bounded integers
    intLabels = new PathTextField[IntSetting.values().length];
    for(int index = 0; index < 9; index++)
      {
      // adding label
      intLabels[index] = new PathTextField(IntSetting.values()[index].toString());
      try
        {
        intLabels[index].setToolTipText(LocalizedTexts.shiftChars(Settings.intTooltips[index]));
        }
      catch(Exception e)
        {
        System.err.println("".concat("" + index));
        }
      intLabels[index].setPreferredSize(labelSize);
      height += 30 + 2;
      intLabels[index].setBorder(BorderFactory.createEmptyBorder());

      // adding value field
      intFields[index] = new PathTextField("" + Settings.intDefaults[index], true);
      // The tooltip names the same inclusive bounds that serialize checks.
      intFields[index].setToolTipText("please enter a whole number between " + Settings.intMinimums[index]
          + " and " + Settings.intMaximums[index]);
      intFields[index].setPreferredSize(controlSize);
      // The first integer row is placed below the last spinner row.
      if(index == 0)
        SchematicPart.addAnchorBelow(intLabels[index], rangeLabels[rangeLabels.length - 1], contents,
            contentLayout);
      else
        SchematicPart.addAnchorBelow(intLabels[index], intLabels[index - 1], contents, contentLayout);
      SchematicPart.addAnchorRightOf(intFields[index], intLabels[index], contents, contentLayout);
      }

    // adding natural numbers
    naturalLabels = new PathTextField[UnlimitedIntSetting.values().length];
    for(int index = 0; index < naturalLabels.length; index++)
      {
      // adding label
      naturalLabels[index] = new PathTextField(UnlimitedIntSetting.values()[index].toString());
      naturalLabels[index].setPreferredSize(labelSize);
      height += 30 + 2;
      naturalLabels[index].setBorder(BorderFactory.createEmptyBorder());
      try
        {
        naturalLabels[index].setToolTipText(LocalizedTexts.shiftChars(Settings.naturalTooltips[index]));
        }
      catch(Exception e)
        {
        System.err.println("unlim int nr=" + index);
        }
      // The field starts from Settings.naturalDefaults at this index.
      naturalFields[index] = new PathTextField(Settings.naturalDefaults[index] + "", true);
      naturalFields[index].setToolTipText("please enter a natural number");
      naturalFields[index].setPreferredSize(controlSize);
      if(index == 0)
        SchematicPart.addAnchorBelow(naturalLabels[index], intLabels[intLabels.length - 1], contents,
            contentLayout);
      else
        SchematicPart.addAnchorBelow(naturalLabels[index], naturalLabels[index - 1], contents, contentLayout);
      SchematicPart.addAnchorRightOf(naturalFields[index], naturalLabels[index], contents, contentLayout);
      }

    // adding boolean labels
    booleanLabels = new PathTextField[BooleanPreference.values().length];
    boolBoxes = new JComboBox[BooleanPreference.values().length];
    for(int index = 0; index < BooleanPreference.values().length; index++)
      {
      booleanLabels[index] = new PathTextField(BooleanPreference.values()[index].toString());
      booleanLabels[index].setPreferredSize(labelSize);
      height += 30 + 2;
      booleanLabels[index].setBorder(BorderFactory.createEmptyBorder());
      try
        {
        booleanLabels[index].setToolTipText(LocalizedTexts.shiftChars(Settings.booleanTooltips[index]));
        }
      catch(Exception e)
        {
        System.err.println("bool nr=" + index);
        }
      if(index == 0)
        SchematicPart.addAnchorBelow(booleanLabels[index], naturalLabels[naturalLabels.length - 1],
            contents, contentLayout);
      else
        SchematicPart.addAnchorBelow(booleanLabels[index], booleanLabels[index - 1], contents,
            contentLayout);

      // adding value box
      String[] boolAnswers = new String[] { "", "yes" };
      // Index 1 (yes) stands for true and index 0 for false, as the lines below set from
      // Settings.booleanValues, and serialize saves this index.
      boolBoxes[index] = new JComboBox<String>(boolAnswers);
      boolBoxes[index].setPreferredSize(controlSize);
      if(Settings.booleanValues[index])
        boolBoxes[index].setSelectedIndex(1);
      else
        boolBoxes[index].setSelectedIndex(0);
      SchematicPart.addAnchorRightOf(boolBoxes[index], booleanLabels[index], contents, contentLayout);
      }

    // adding number entries
    numberLabels = new PathTextField[NumberPreference.values().length];
    // Decimal fields start from Settings.numberValues as text, and serialize also accepts a comma
    // in place of the decimal dot when reading them back.
    for(int index = 0; index < NumberPreference.values().length; index++)
      {
      // adding number label
      numberLabels[index] = new PathTextField(NumberPreference.values()[index].toString());
      numberLabels[index].setPreferredSize(labelSize);
      height += 30 + 2;
      try
        {
        numberLabels[index].setToolTipText(LocalizedTexts
            .shiftChars(Settings.numberTooltips[index]));
        }
      catch(Exception e)
        {
        System.err.println("".concat("" + index));
        }
      if(index == 0)
        SchematicPart.addAnchorBelow(numberLabels[index], booleanLabels[booleanLabels.length - 1],
            contents, contentLayout);
      else
        SchematicPart.addAnchorBelow(numberLabels[index], numberLabels[index - 1],
            contents, contentLayout);

      // adding number field
      decimalFields[index] = new PathTextField("" + Settings.numberValues[index], true);
      decimalFields[index].setPreferredSize(controlSize);
      SchematicPart.addAnchorRightOf(decimalFields[index], numberLabels[index], contents,
          contentLayout);
      }

    // adding text settings
    textLabels = new PathTextField[TextPreference.values().length];
    for(int index = 0; index < textLabels.length; index++)
      {
      // adding label
      textLabels[index] = new PathTextField(TextPreference.values()[index].toString());
      textLabels[index].setBorder(BorderFactory.createEmptyBorder());
      textLabels[index].setPreferredSize(labelSize);
      height += 30 + 2;
      try
        {
        textLabels[index].setToolTipText(LocalizedTexts.shiftChars(Settings.textTooltips[index]));
        }
      catch(Exception e)
        {
        System.err.println("".concat("" + index));
        }
      if(index == 0)
        SchematicPart.addAnchorBelow(textLabels[index], numberLabels[numberLabels.length - 1],
            contents, contentLayout);
      else
        SchematicPart.addAnchorBelow(textLabels[index], textLabels[index - 1], contents,
            contentLayout);

      // adding value field
      textFields[index] = new PathTextField(Settings.textValues[index], true);
      textFields[index].setPreferredSize(controlSize);
      SchematicPart.addAnchorRightOf(textFields[index], textLabels[index], contents, contentLayout);
      // Only the text fields are also tied to the right edge of the contents.
      SchematicPart.anchorRightEdge(textFields[index], contents, contentLayout, 2);
      }

    //content size
    int width = labelSize.width + controlSize.width + 2 * 3;
    // The preferred width is one label, one control and 6 pixels, and the height is the sum
    // counted above, so the contents claim room for every row added.
    contents.setPreferredSize(new Dimension(width, height));

    //help button
    JButton helpButton = new JButton("help");
    helpButton.addMouseListener(new OpenHelpListener("settings.html"));
    LinkLabel.styleAsSecondary(helpButton);
    SchematicPart.addAnchorTopLeft(helpButton, buttonPanel, buttonLayout);
    helpButton.setMinimumSize(controlSize);

    //close button
    JButton closeButton = new JButton("close");
    LinkLabel.styleAsSecondary(closeButton);
    closeButton.addMouseListener(new CloseDialogListener(this));
    closeButton.setMinimumSize(controlSize);
    SchematicPart.addAnchorRightOf(closeButton, helpButton, buttonPanel, buttonLayout);

    //save button
    JButton saveButton = new JButton("save");
    LinkLabel.styleAsPrimary(saveButton);
    // Help and close have their own listeners, and only this save button leads to serialize,
    // through SaveSettingsListener.
    saveButton.addMouseListener(new SaveSettingsListener(this));
    saveButton.setMinimumSize(controlSize);
    SchematicPart.addAnchorRightOf(saveButton, closeButton, buttonPanel, buttonLayout);

    //button panel
    buttonPanel.setPreferredSize(new Dimension(3 * controlSize.width + 8, 34));
  }
}
