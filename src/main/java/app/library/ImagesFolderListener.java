/*
 * On a mouse click, opens the folder given at construction through FileUtil.openFile.
 */
package app.library;

import java.awt.event.MouseEvent;
import java.io.File;

import talleno.HoverHighlightListener;

/** Opens the images folder of a LoadingWindow. */
final class ImagesFolderListener extends HoverHighlightListener {
private final File folder;

ImagesFolderListener(File f) {
    super();
    folder = f;
}

@Override
public final void mouseClicked(MouseEvent e) {
    FileUtil.openFile(folder);
}

}
