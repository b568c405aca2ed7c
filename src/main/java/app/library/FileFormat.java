/*
 * Enumerates six file format constants, including UNKNOWN and HTML_OTHER.
 */
package app.library;

public enum FileFormat{QUCS,EESCHEMA_6,EESCHEMA_5,EAGLE,UNKNOWN,HTML_OTHER}
