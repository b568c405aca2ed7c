package app.library;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import circuit.render.ParameterSettings;

/** The program settings: values per key type, their bounds, and the settings file. */
public final class Settings {
  /** The file that the settings dialog writes and load() reads. */
  public static String settingsPath = AppPaths.resolve("settings.txt");

  /** Colour indices of {@link #colors}. */
  public static final int CURRENT_COLOR = 0, colorSlot = 1, defaultColorKey = 1;

  /** The current values (the dialog shows them as "defaults"). */
  public static int[] spinnerDefaults = {0, 0, 1, 0, 0, 0, 0, 1, 12, 1, 10, 1, 3, 0, 0, 3};
  /**
   * Bounds for spinnerDefaults by index; load() clamps line-2 values into them, so all three
   * arrays must stay the same length.
   */
  public static int[] spinnerMinimums = {0, 0, 0, 0, 0, -2, 0, 0, 4, 0, 0, 0, -20, 0, -2, 0};
  public static int[] spinnerMaximums = {3, 4, 4, 4, 3, 2, 3, 5, 72, 2, 50, 2, 20, 3, 2, 100};
  /**
   * Line-3 values outside intMinimums..intMaximums are dropped rather than clamped, so the old
   * value stays.
   */
  public static int[] intDefaults = {100, 60, 20, 20, 12, 12, 2, 10, 0};
  public static int[] intMinimums = {1, 0, 0, 0, 2, 1, 0, 1, 0};
  public static int[] intMaximums = {10000, 1000, 1000, 500, 500, 500, 500, 1000, 1000};
  public static int[] naturalDefaults = new int[UnlimitedIntSetting.values().length];
  public static float[] numberValues = {12f, 20f, 12f, 1f};
  public static boolean[] booleanValues = {false, true, false, true, true, false, false, true, true, false, false};
  public static Color[] colors = {new Color(255, 140, 0), Color.BLACK};
  public static Dimension[] sizes = new Dimension[SizeSetting.values().length];
  public static String[] textValues = {ParameterSettings.getDefaultSetting(0),
      ParameterSettings.getDefaultSetting(1), ParameterSettings.getDefaultSetting(2), ParameterSettings.getDefaultSetting(3),
      ParameterSettings.getDefaultSetting(4), System.getProperty("user.home"),
      "", "", "yyyy-MM-dd", "HH:mm:ss"};
  /** Hover and selection backgrounds of buttons and list entries. */
  public static Color hoverColor = new Color(200, 220, 255), selectedColor = new Color(150, 190, 255);

  /** Tooltips (hidden texts, empty). */
  public static byte[][] spinnerTooltips = new byte[ColorModelPreference.values().length][0],
      intTooltips = new byte[IntSetting.values().length][0], naturalTooltips = new byte[UnlimitedIntSetting.values().length][0],
      booleanTooltips = new byte[BooleanPreference.values().length][0], numberTooltips = new byte[NumberPreference.values().length][0],
      textTooltips = new byte[TextPreference.values().length][0];

  private static byte language;

  private Settings() {
  }

  /** @return the language index (0 or 1) */
  public static byte get(GuiSettings key) {
    // A stored language outside 0..1 falls back to 0; the key itself is not read.
    return language >= 2 || language < 0 ? 0 : language;
  }

  /** @return the value of a spinner setting */
  public static byte get(ColorModelPreference key) {
    // load() clamps every entry into -20..100, which fits a byte without wrapping.
    return (byte)spinnerDefaults[key.ordinal()];
  }

  public static byte getByte(ColorModelPreference key) { return get(key); }

  public static boolean get(BooleanPreference key) {
    return booleanValues[key.ordinal()];
  }

  public static int get(IntSetting key) {
    return intDefaults[key.ordinal()];
  }

  public static float get(NumberPreference key) {
    return numberValues[key.ordinal()];
  }

  public static String get(TextPreference key) {
    return textValues[key.ordinal()];
  }

  /** @return the colour with the given index of {@link #colors} */
  public static Color get(int colorIndex) {
    return colors[colorIndex];
  }

  /** Reads the settings file that the settings dialog writes; a missing file keeps the defaults. */
  public static void load() {
    File file = new File(settingsPath);
    if(!file.isFile())
      return;
    String[] lines;
    try
      {
      // The limit -1 keeps trailing empty lines, so line numbers stay aligned with the setting
      // types.
      lines = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\n", -1);
      }
    catch(Exception e)
      {
      // An unreadable file keeps every current value, just like a missing one.
      return;
      }
    for(int line = 1; line <= 9 && line < lines.length; line++)
      {
      String[] values = lines[line].split(";", -1);
      // The field after the last ';' is never read, so every value must be followed by a ';'.
      for(int index = 0; index < values.length - 1; index++)
        try
          {
          String text = values[index].trim();
          if(line == 1)
            language = Byte.parseByte(text);
          else if(line == 2 && index < spinnerDefaults.length)
            spinnerDefaults[index] = Math.max(spinnerMinimums[index],
                Math.min(spinnerMaximums[index], Integer.parseInt(text.replaceAll("[^0-9-]", ""))));
          else if(line == 3 && index < intDefaults.length)
            {
            int number = Integer.parseInt(text);
            if(number >= intMinimums[index] && number <= intMaximums[index])
              intDefaults[index] = number;
            }
          else if(line == 4 && index < naturalDefaults.length)
            naturalDefaults[index] = Integer.parseInt(text);
          else if(line == 5 && index < numberValues.length)
            numberValues[index] = Float.parseFloat(text);
          else if(line == 6 && index < booleanValues.length)
            booleanValues[index] = text.equals("1");
          else if(line == 7 && index < colors.length)
            colors[index] = new Color(Integer.parseInt(text), true);
          else if(line == 8 && index < sizes.length)
            sizes[index] = text.equals("null") ? null
                : new Dimension(Integer.parseInt(text.split("x")[0]), Integer.parseInt(text.split("x")[1]));
          else if(line == 9 && index < textValues.length)
            textValues[index] = values[index];
          }
        catch(RuntimeException badValue)
          {
          // a value that can't be read keeps its current value
          }
      }
  }

  /** Applies the settings file just written by the settings dialog. */
  public static void save() {
    // Only rereads the file, so the dialog must have written it before this call.
    load();
  }
}
