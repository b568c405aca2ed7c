/*
 * Routes clicks in the video dialog by comparing the clicked component with the owner's buttons:
 * cancel closes the dialog, create closes it and then makes the video, select picks the target
 * file, help opens the video page, and the command button shows the ffmpeg command that would run.
 * Entering and leaving a button turns its highlight on and off.
 */
package talleno;

import app.library.DefaultFileChooser;
import app.library.FileUtil;
import app.library.MessageBox;
import app.library.VideoCreator;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

final class CreateVideoMouseListener implements MouseListener {
  private CreateVideoDialog dialog;
  private CreateVideoDialog owner;

  public CreateVideoMouseListener(final CreateVideoDialog owner,
      final CreateVideoDialog dialog) {
    this.owner = owner;
    this.dialog = dialog;
  }


  @Override
  public final void mouseClicked(MouseEvent event) {
    if(event.getComponent() == owner.cancelButton)
      dialog.dispose();
    else if(event.getComponent() == owner.createButton)
      {
      // createVideo then reads its settings from the fields of the closed dialog.
      dialog.dispose();
      VideoCreator.createVideo(dialog);
      }
    else if(event.getComponent() == owner.selectButton)
      {
      File file = null;
      // A null result means the choice was cancelled, and the current file stays.
      if((file = FileUtil.chooseFile(
          owner.extension, true,
          new File(DefaultFileChooser.getDirectory((byte) 4)))) != null)
        dialog.setSelectedFile(file);
      }
    else if(event.getComponent() == owner.helpButton)
      FileUtil.openHelp("video_creating.html");
    else if(event.getComponent() == owner.cmdButton) {
      VideoCreator.readSettings(owner);
      String command = VideoCreator.getCommand();
      // The command is null when no target file is chosen, so nothing is shown.
      if(command != null) {
        MessageWindow messageWindow = new MessageWindow(command, null, (byte) 0);
        // With wrapping off, the whole command stays on one line.
        messageWindow.textArea.setLineWrap(false);
        DialogIcons.centerOnMain(messageWindow);
        messageWindow.setVisible(true);
      }
    }
    else
      MessageBox.show(new byte[]{});
  }

  @Override
  public final void mouseEntered(MouseEvent event) {
    HoverHighlightListener.highlight(event.getComponent());
  }

  @Override
  public final void mouseExited(MouseEvent event) {
    HoverHighlightListener.unhighlight(event.getComponent());
  }

  @Override
  public final void mousePressed(MouseEvent event) {}

  @Override
  public final void mouseReleased(MouseEvent event) {}
}
