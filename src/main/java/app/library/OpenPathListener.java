package app.library;

import java.awt.event.MouseEvent;

import talleno.HoverHighlightListener;

final class OpenPathListener extends HoverHighlightListener {
private PathTextField owner;

OpenPathListener(PathTextField field) {
    super();
    owner = field;
}

/**
 * Opens the path shown in the text field.
 *
 * @param e The click event
 */
@Override
public final void mouseClicked(MouseEvent e) {
    // The text is read at click time, so edits made after the button was created are opened.
    String pathToOpen = owner.getText();
    FileUtil.openPath(pathToOpen);
}

}
