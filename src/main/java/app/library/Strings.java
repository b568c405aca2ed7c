package app.library;

/** The hidden texts of the licence and machine checks: commands, field names and messages (empty data). */
public final class Strings {
  /**
   * Every entry here is a zero-length array, so text() returns "" for each of them.
   */
  public static final byte[]
      CMD_EXTRA_LIST = {}, CMD_FALLBACK_CODE = {}, CMD_FALLBACK_LIST = {}, CMD_ITEM_FALLBACK = {},
      CMD_ITEM_LIST = {}, CMD_LIST_ALL = {}, CMD_NAME_QUERY = {}, CMD_NUMBER_LIST = {},
      CMD_PAIR_LIST = {}, CMD_PREPARE = {}, CMD_PRIMARY_LIST = {}, CMD_READ_ONE = {},
      CMD_READ_TWO = {}, CONFIRM_RESET_TEXT = {}, CONFIRM_RESET_TITLE = {}, FIELD_CODE = {},
      FIELD_EXTRA = {}, FIELD_ID = {}, FIELD_ITEM_ID = {}, FIELD_ITEM_NUMBER = {},
      FIELD_LIST_ITEM = {}, FIELD_NUMBER = {}, MARKER_NAME_ERROR = {}, MSG_BAD_TEXT = {},
      MSG_BAD_TITLE = {}, MSG_ERROR_TITLE = {}, MSG_INCOMPLETE = {}, MSG_MISSING_ID_LINE = {},
      MSG_MISSING_NUMBER_LINE = {}, MSG_NO_RUNNER = {}, MSG_NO_TOOL_TEXT = {}, MSG_NO_TOOL_TITLE = {},
      MSG_READ_FAILED_TEXT = {}, MSG_READ_FAILED_TITLE = {}, MSG_WARNING_TEXT = {}, MSG_WARNING_TITLE = {},
      PREFIX_CODE = {}, PREFIX_ID = {}, PREFIX_NUMBER = {};

  private Strings() {
  }

  /** @return the text of a hidden entry ("" for an empty one) */
  public static String text(byte[] entry) {
    // Empty entries return "" without calling Codec.
    return entry.length == 0 ? "" : Codec.decodeBytes(entry);
  }
}
