package app.library;

/** The stored sizes (none are read by the program). */
public enum SizeSetting {
}
