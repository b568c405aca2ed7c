/*
 * Holds dialog texts as byte tables. Each multi-language table has two rows, one per language
 * index, and each single array holds one text that is shared by all languages.
 */
package talleno;

/** Hidden dialog texts, one encoded text per language (emptied). */
public final class DialogStrings {
  /**
   * Unlike the other tables, this one is package-private, so only code in this package reads it.
   */
  static final byte[][] independentParameterInfo = {{}, {}};
  public static final byte[][] titlesA = {{}, {}}, titlesB = {{}, {}}, menuTitles = {{}, {}}, messages = {{}, {}},
      languages = {{}, {}}, selectLabels = {{}, {}}, editLabels = {{}, {}}, infoLabels = {{}, {}},
      FORMAT_TOOLTIP = {{}, {}}, AUTOSCALE_TOOLTIP = {{}, {}}, UNSUPPORTED_EXTENSION = {{}, {}},
      MISSING_DIRECTORY = {{}, {}}, ngspicePathTips = {{}, {}}, ffmpegPathTips = {{}, {}},
      installedTips = {{}, {}}, notFoundTips = {{}, {}}, NET_COLOR = {{}, {}}, DRAW_SIZE = {{}, {}},
      declarationMessages = {{}, {}}, declarationTitles = {{}, {}}, plainText = {{}, {}},
      plainTitle = {{}, {}}, greenText = {{}, {}}, greenTitle = {{}, {}}, dirSuffixText = {{}, {}},
      titleDefault = {{}, {}}, newFileText = {{}, {}}, nonEmptyDirText = {{}, {}},
      fileSuffixText = {{}, {}};
  /** Single texts, the same in every language. */
  public static final byte[] FOLDER_CMD = {}, INFO_TEXT = {}, PATH_LABEL = {}, NAME_LABEL = {},
      PATH_HINT = {}, NAME_HINT = {};
}
