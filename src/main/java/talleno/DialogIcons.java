package talleno;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;

import app.library.AppState;
import app.library.ByteWriter;
import app.library.Codec;
import app.library.FileUtil;
import app.library.Session;

/**
 * Adds icon to dialogs/frames.
 */
public abstract class DialogIcons
{


  // FIELDS-----------------------::
  public static final ImageIcon ICON =
                                new ImageIcon(
                                new StringBuilder(FileUtil.baseDir).
                                append(FileUtil.separator).
                                append("documentation").append(FileUtil.separator).
                                append("logos").append(FileUtil.separator).
                                append("icon.png").toString());


  // PUBLIC METHODS---------------------::

  /**
   * Adds icon to a top-level JFrame
   * @param frame JFrame to which icon is to be added
   */
  public static void setIcon(JFrame frame)
  {
    frame.setIconImage(ICON.getImage());
  }


  /**
   * Adds icon to a top-level JDialog
   * @param dialog JDialog to which icon is to be added
   */
  public static void setIcon(JDialog dialog)
  {
    dialog.setIconImage(ICON.getImage());
  }


  /**
   * Attempts to center the window on the main app window.
   * @param window Window to be centered
   */
  public static void centerOnMain(Window window)
  {
    centerOn(window, AppState.mainFrame);
  }


  /**
   * Centers specified window on specified component.
   * @param window Window that should be centered
   * @param com Component on which window is to be centered
   */
  public static void centerOn(Window window, Component com)
  {
    if (com == null || window == null) return;

    // get dimensions of window
    int w = window.getWidth(), h = window.getHeight();
    Point pnt = com.getLocation();
    int x, y;
    if (w < 100 && h < 100)
    {
      x = pnt.x + 100;
      y = pnt.y + 100;
    }
    else
    {
      x = pnt.x + (com.getWidth() - w) / 2;
      y = pnt.y + (com.getHeight() - h) / 2;
    }
    if (y < pnt.y) y = pnt.y;
    window.setLocation(new Point(x, y));
  } // end of centerOn()


  /**
   * Builds the title, sets it on the frame and returns it.
   * Returns an empty string if the application is not ready.
   * @param frame main frame
   * @return title.
   */
  public static String applyTitle(MainFrame frame)
  {
    if (!AppState.isFfmpegReady())
    {
      SettingsDialog2 wizard = new SettingsDialog2();
      wizard.setVisible(true);
    }

    if (AppState.isFfmpegReady())
    {
      int ch;
      ByteWriter out =
        new ByteWriter(Session.getName());
      out.append(AppState.licenseLoader.getVariantLabel());
      out.appendDecoded(new byte[]{86, 86});

      // reverse the decoded text, shifting each character down by one
      String decoded = Codec.decodeBytes(new byte[]{});
      StringBuilder encoded = new StringBuilder();
      for (char ch2 : decoded.toCharArray()) 
      {
        ch = ch2;
        encoded.insert(0, (char) (ch - (byte) 1));
      }
      out.append(encoded.toString());

      StringBuilder buf = new StringBuilder();
      String caption =  versionText();

      buf.append(caption);

      out.append(buf.toString());
      caption = out.buffer.toString();

      AppState.mainFrame = frame;
      frame.setTitle(caption);
      return caption;
    } // end of if (AppState.isFfmpegReady())

    AppState.mainFrame = null;
    return "";
  } // end of applyTitle()


  // HELPING METHODS-------------------------::

  /**
   * Determines amizer version text
   * @return version text
   */
  private static String versionText()
  {
    // get version array
    byte[] arr = new byte[]{0, 0, 0};
    int k = 0, val;
    StringBuilder sbuf = new StringBuilder();
    val = arr[k];
    sbuf.append(Integer.toString(val));
    for (k = 1; k < 3; k++)
    {
      sbuf.append(".");
      val = arr[k];
      sbuf.append(Integer.toString(val));
    }
    return sbuf.toString();
  } // end of versionText()


} // end of class DialogIcons
