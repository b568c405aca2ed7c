package talleno;

import app.library.BooleanPreference;

/** The texts drawn on every rendered frame that the options dialog switches on or off. */
public enum FrameTextToggle {
  DRAW_FILENAME, DRAW_FILEDAY, DRAW_FILETIME, DRAW_FRAME;

  /** The yes/no setting this toggle stands for. */
  final BooleanPreference preference() {
    // Each constant name must match a BooleanPreference constant exactly, or valueOf throws.
    return BooleanPreference.valueOf(name());
  }
}
