package app.library;

/** The setting of the interface language (read as a language index). */
public enum GuiSettings {
  guiLang
}
