package app.library;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A label that opens its url on click, plus the shared button stylers and the icon loaders of the
 * dialogs. Icons are png files in the imgs folder of the working directory; a missing file gives
 * no icon, and the callers then keep their text.
 */
public class LinkLabel extends JLabel {

  static final Color ACCENT = new Color(0, 102, 204);
  static final Color WARNING = new Color(204, 68, 0);
  /**
   * Resolved against the working directory when the class loads, so the program must start in the
   * folder that holds imgs.
   */
  static final String IMAGES_DIR = System.getProperty("user.dir") + File.separator + "imgs";

  final String url;

  public LinkLabel(String url, String text) {
    this(url, text, null);
  }

  /** The kind names what the link leads to (e.g. "doku" for a datasheet); it becomes the tooltip. */
  public LinkLabel(String url, String text, String kind) {
    // The underline comes from the HTML wrapper, so getText returns the wrapped form, not the
    // plain text.
    super("<html><u>" + text + "</u></html>");
    this.url = url;
    setForeground(ACCENT);
    // Without a kind the tooltip is the bare url; with one it reads like "doku: <url>".
    setToolTipText(kind == null ? url : kind + ": " + url);
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        FileUtil.openUrl(LinkLabel.this.url);
      }
    });
  }

  /** Filled button in the accent colour: the main action of a dialog. */
  public static void styleAsPrimary(JComponent c) {
    style(c, ACCENT, Color.white);
    c.setBorder(BorderFactory.createEmptyBorder(3, 8, 3, 8));
  }

  /** Outlined button: the other actions of a dialog. */
  public static void styleAsSecondary(JComponent c) {
    style(c, Color.white, ACCENT);
    c.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(ACCENT),
        BorderFactory.createEmptyBorder(2, 7, 2, 7)));
  }

  /**
   * Aliases: styleAccent is the primary style, styleAlt and styleOutline are the secondary one.
   */
  public static void styleAccent(JComponent c) { styleAsPrimary(c); }
  public static void styleAlt(JComponent c) { styleAsSecondary(c); }
  public static void styleOutline(JComponent c) { styleAsSecondary(c); }

  /** Flat entry without border, as in lists and menus. */
  public static void stylePlain(JComponent c) {
    // A null background takes the parent's colour, so the entry blends into its list or menu.
    style(c, null, Color.black);
    c.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
  }

  /** Filled button in the warning colour: actions that cannot be undone. */
  public static void styleWarning(JComponent c) {
    style(c, WARNING, Color.white);
    c.setBorder(BorderFactory.createEmptyBorder(3, 8, 3, 8));
  }

  private static void style(JComponent c, Color background, Color foreground) {
    // Labels are not opaque by default, and then their background colour is never painted.
    c.setOpaque(true);
    c.setBackground(background);
    c.setForeground(foreground);
    c.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    if (c instanceof AbstractButton) {
      ((AbstractButton) c).setFocusPainted(false);
    }
  }

  /** The image imgs/name.png, or null when there is no such file. */
  public static ImageIcon loadIcon(String name) {
    File file = new File(IMAGES_DIR, name + ".png");
    // An empty name gives null before the file is checked, so "imgs/.png" is never loaded.
    return name.isEmpty() || !file.isFile() ? null : new ImageIcon(file.getAbsolutePath());
  }

  /** Puts the named icon on a label or button; true when the icon was found. */
  static boolean setIcon(JComponent c, String name) {
    Icon icon = loadIcon(name);
    if (icon == null) {
      return false;
    }
    // Components that are neither buttons nor labels get no icon, yet the method still returns
    // true.
    if (c instanceof AbstractButton) {
      ((AbstractButton) c).setIcon(icon);
    } else if (c instanceof JLabel) {
      ((JLabel) c).setIcon(icon);
    }
    return true;
  }

  /** Puts the icon named by the button's text on it; true when found. */
  public static boolean hasIcon(AbstractButton b) { return setIcon(b, b.getText() == null ? "" : b.getText().trim()); }
  public static boolean hasHomeIcon(AbstractButton b) { return setIcon(b, "home"); }
  public static boolean hasParentIcon(AbstractButton b) { return setIcon(b, "parent"); }
  public static boolean setHideIcon(JComponent c) { return setIcon(c, "hide"); }
  public static boolean setPropertiesIcon(JComponent c) { return setIcon(c, "properties"); }
  public static boolean setCloseIcon(JComponent c) { return setIcon(c, "close"); }
  public static boolean setHelpIcon(JComponent c) { return setIcon(c, "help"); }
  public static boolean setDetailsIcon(JComponent c) { return setIcon(c, "details"); }
  public static boolean setEditIcon(JComponent c) { return setIcon(c, "edit"); }
  public static boolean setListIcon(JComponent c) { return setIcon(c, "list"); }
  public static boolean setNetIcon(JComponent c) { return setIcon(c, "net"); }
  public static boolean setSubsheetIcon(JComponent c) { return setIcon(c, "subsheet"); }
}
