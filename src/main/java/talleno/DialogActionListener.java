package talleno;

import app.library.DefaultFileChooser;
import app.library.FileUtil;
import app.library.MessageBox;
import app.library.VideoCreator;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

final class DialogActionListener implements MouseListener {
  private CreateVideoDialog window;
  private CreateVideoDialog panel;

  public DialogActionListener(final CreateVideoDialog main,
      final CreateVideoDialog slave) {
    panel = main;
    window = slave;
  }


  @Override
  public final void mouseClicked(MouseEvent point) {
    if(point.getComponent() == panel.cancelButton)
      window.dispose();
    else if(point.getComponent() == panel.createButton)
      {
      window.dispose();
      VideoCreator.createVideo(window);
      }
    else if(point.getComponent() == panel.selectButton)
      {
      File file = null;
      if((file = FileUtil.chooseFile(
          panel.extension, true,
          new File(DefaultFileChooser.getDirectory((byte) 4)))) != null)
        window.setSelectedFile(file);
      }
    else if(point.getComponent() == panel.helpButton)
      FileUtil.openHelp("video_creating.html");
    else if(point.getComponent() == panel.cmdButton) {
      VideoCreator.readSettings(panel);
      String command = VideoCreator.getCommand();
      if(command != null) {
        MessageWindow show = new MessageWindow(command, null, (byte) 0);
        show.textArea.setLineWrap(false);
        DialogIcons.centerOnMain((Window) show);
        show.setVisible(true);
      }
    }
    else
      MessageBox.show(new byte[]{});
  }

  @Override
  public final void mouseEntered(MouseEvent point) {
    HoverHighlightListener.highlight(point.getComponent());
  }

  @Override
  public final void mouseExited(MouseEvent point) {
    HoverHighlightListener.unhighlight(point.getComponent());
  }

  @Override
  public final void mousePressed(MouseEvent point) {}

  @Override
  public final void mouseReleased(MouseEvent point) {}
}
