package app;

import java.awt.Image;

import app.library.AppState;
import app.library.ImageSaver;
import app.library.MessageBox;
import app.library.SchematicPart;
import app.library.SchematicReader;
import circuit.render.CircuitCanvas;

/**
 * Short facts about the loaded project ('i', 'I') and the picture for the clipboard (ctrl+C).
 */
public final class InfoTools {

  /** Shows the project file and what the shown sheet holds. */
  public static void showInfo() {
    MessageBox.show(info(false));
  }

  /** Shows the project file, every sheet and the selected part. */
  public static void showDetailedInfo() {
    MessageBox.show(info(true));
  }

  private static String info(boolean detailed) {
    SchematicReader main = AppState.getMainProject();
    // Without a main project only this line is shown, also in the detailed view.
    if (main == null) return "[project]=null";
    StringBuilder text = new StringBuilder("[project]=" + main.file + "\n");
    SchematicReader shown = AppState.getActiveProject();
    // The shown sheet comes first; in the detailed view it is listed again among all sheets.
    if (shown != null) text.append(describe(shown));
    if (detailed) {
      for (Object sheet : main.getSheets(true)) text.append(describe((SchematicReader) sheet));
      SchematicPart selected = CircuitCanvas.getSelectedElement();
      // No selection prints as "null".
      text.append("[selected]=" + (selected == null ? null : selected.getName()) + "\n");
    }
    // True whenever a simulation view is set.
    text.append("[simulation]=" + (AppState.getActiveView() != null) + "\n");
    return text.toString();
  }

  private static String describe(SchematicReader sheet) {
    // A null component or wire list counts as 0.
    return "[sheet]=" + sheet.file + " [components]=" + (sheet.components == null ? 0 : sheet.components.size())
        + " [wires]=" + (sheet.wires == null ? 0 : sheet.wires.size()) + "\n";
  }

  /** The picture of the current frame, as saved by 'p'. */
  public static Image getSnapshot() {
    return ImageSaver.getImageCanvas();
  }
}
