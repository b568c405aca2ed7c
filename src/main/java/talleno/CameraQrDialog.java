/*
 * Shows a dialog that reads a QR code from either a clipboard image or a camera, and treats each
 * decoded line as a file path to check and possibly open as a project. Every camera action runs an
 * external jar command that writes its output to a work file. runCommand waits for that file and
 * returns its lines. Camera scans instead run on a CommandThread and are followed by two
 * FileWatchers: one shows preview frames and one reads the decoded text. The CameraList selection
 * sets selectedCamera, which the click listener reads to choose between clipboard and camera, and
 * every decoded line goes through checkPath.
 */
package talleno;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SpringLayout;

import app.library.ActionButton;
import app.library.ClipboardHelper;
import app.library.ColorModelPreference;
import app.library.ConfirmDialog;
import app.library.FileUtil;
import app.library.FileWatcher;
import app.library.LabelButtonList;
import app.library.LinkLabel;
import app.library.PathTextField;
import app.library.ProcessRunner;
import app.library.ProjectController;
import app.library.SchematicPart;
import app.library.Settings;
import app.library.TextUtil;

public final class CameraQrDialog extends QrDialogBase
{ 
  /**
   * Only the watcher stored here keeps running; assigning a new one makes the old one's
   * shouldContinue return false.
   */
  ResultFileWatcher resultWatcher = null;
  private CameraList cameraList;
  /**
   * -1 means the clipboard entry is selected; otherwise this holds the camera index parsed from
   * the chosen label.
   */
  int selectedCamera;
  /**
   * List slot of the entry that pastes from the clipboard; it stays -1 until the constructor finds
   * a free slot.
   */
  private int clipboardIndex = -1;
  /**
   * The first item is always "default size", which the click handler turns into "null" because it
   * is not of the form WxH.
   */
  final JComboBox sizeCombo = new JComboBox();
  final ActionButton actionButton;
  private ActionClickListener clickListener;
  public CameraQrDialog() 
  { super(500);
    // Without the jar every camera control is skipped and actionButton stays null, so nothing below
    // may assume it exists.
    if(null == jarFile || !jarFile.isFile()) actionButton = null;
    else
    { clickListener = new ActionClickListener();

      actionButton = new ActionButton("");
      actionButton.setPreferredSize(buttonSize);
      actionButton.addMouseListener(clickListener);

      pathField = new PathTextField(" ");
      SchematicPart.addAnchorBelow(pathField, actionButton, contents, contentLayout);
      SchematicPart.anchorRightEdge(pathField, contents, contentLayout, 2);
      contentLayout.putConstraint(SpringLayout.NORTH, imageLabel, 2, SpringLayout.SOUTH, pathField);

      // A stale list is removed first. Otherwise runCommand would see the file already present,
      // stop waiting at once and read the old content.
      File camFile;
      if((camFile = FileUtil.workFile("camList.txt")).exists())
       camFile.delete();
      String camFilePath = TextUtil.quote(camFile.getAbsolutePath());
      String[] lines = runCommand(jarCommand+" CAMlist "+camFilePath, camFile);
      if(null == lines) lines = new String[1];
      // The arrays are sized by line count. With a header and cameras 0 and 1 there are 3 lines,
      // so slot 2 stays free for the clipboard. With no output (lines null) the single slot 0
      // becomes the clipboard entry.
      String[] labels = new String[lines.length];
      String[] tips = new String[labels.length];
      int defaultIndex = -1, defaultCamera = -1;
      // first line is a header, the others are "index   description"
      for(int i=1; i<lines.length; i++)
      { String[] parts = lines[i].split("   ");
        // Lines without the three-space separator, with a non-numeric index, or with an index
        // beyond the array land in the catch below and are skipped.
        try{ 
          int camIndex = Integer.parseInt(parts[0].trim());
          tips[camIndex] = parts[1].trim();
          labels[camIndex] = LocalizedTexts.localize((byte)8, strings)+" "+camIndex;
        }
        catch(NumberFormatException | IndexOutOfBoundsException oops)
        { }
      }
      // the first free slot becomes the clipboard entry
      for(int i=0; i<labels.length; i++)
      { if(null == tips[i])
      { clipboardIndex = defaultCamera = defaultIndex = i;
        labels[i] = LocalizedTexts.localize((byte)7, strings);
        tips[i] = LocalizedTexts.localize((byte)9, strings);
        break;
      }
      }
      // defaultCamera equals the clipboard slot, so the list opens with the clipboard entry
      // selected.
      cameraList = new CameraList(labels, defaultCamera);
      for(int i=0; i<cameraList.buttons.length; i++)
      { cameraList.buttons[i].setToolTipText(tips[i]);
        if(i == defaultIndex)
         LinkLabel.styleAsSecondary(cameraList.buttons[i]);
        else LinkLabel.stylePlain(cameraList.buttons[i]);
      }
      SchematicPart.addAnchorBelow(cameraList, messageLabel, contents, contentLayout);
      SchematicPart.anchorRightEdge(cameraList, contents, contentLayout, 2);

      SchematicPart.addAnchorBelow(actionButton, cameraList, contents, contentLayout);
      sizeCombo.addItem("default size");
      SchematicPart.addAnchorRightOf(sizeCombo, actionButton, contents, contentLayout);
      SchematicPart.anchorSameBottom(sizeCombo, actionButton, contentLayout);
    }
  }
  
  /**
   * Starts cmd, then polls every millisecond for up to 10 seconds for outFile to exist. Returns
   * the file's lines, or null after showing an error when the command did not report success, the
   * file never appeared, or it could not be read. A file that existed before the call is kept; one
   * created by the command is deleted after reading.
   */
  final String[] runCommand(String cmd, File outFile)
  { boolean checkOutFile = outFile.exists();
    String result = ProcessRunner.run(cmd);
    int timeoutMs = 10000;
    long tStart = System.currentTimeMillis();
    long tDelta=0;
    // wait until the output file shows up or the timeout is over
    while(tDelta <= timeoutMs)
    { try{ Thread.sleep(1); }catch(InterruptedException oops) { oops.printStackTrace(); }
      tDelta = System.currentTimeMillis() - tStart;
      if(outFile.exists()) break;
    }
    // Short pause after the file appears, before it is read.
    try{ Thread.sleep(10); }catch(InterruptedException oops) { oops.printStackTrace(); }

    String[] returnLines = null;
    if(!result.startsWith(ProcessRunner.successPrefix()))
    { showError("Error on cmd="+cmd+"\n\n"+result);
    }else if(!outFile.exists())
    { showError("missing file "+outFile.getAbsolutePath());
    }
    else
    { try{ returnLines = TextUtil.readLines(outFile); 
        if(!checkOutFile) outFile.delete();
    }catch(FileNotFoundException notFound)
    {
    }
    }
    return returnLines;
  }
  
  /**
   * Replaces any image in imageLabel with the message text and sets a red background.
   */
  private void showError(String message)
  { imageLabel.setIcon(null);
    imageLabel.setText(message);
    imageLabel.setBackground(Color.RED);    
  }
  
  /**
   * Tries the path as given, then TextUtil.resolvePath, then a file of the same name listed under
   * FileUtil.searchPath. Green means found directly and yellow means found by name. No match
   * leaves the background untouched, which ResultFileWatcher reads as no hit.
   */
  final void checkPath(String path) 
  { path = path.trim();
    pathField.setText(path);
    File loadFile = new File(path);
    if(!loadFile.exists())
    { path = TextUtil.resolvePath(path);
      loadFile = new File(path);
    }
    if(loadFile.exists())
     pathField.setBackground(Color.green);
    else
    { LinkedList<File> candidates = FileUtil.listFiles((byte)2, new File(FileUtil.searchPath));
      if(null != candidates)
      { Iterator<File> candidateIterator = candidates.iterator();
        File candidate;
        while(candidateIterator.hasNext())
        { candidate = candidateIterator.next();
          if(candidate.getName().contentEquals(loadFile.getName()))
          { loadFile = candidate;
            pathField.setBackground(Color.yellow);
            break;
          }
        }
      }
    }
    // With QR_AUTO_LOAD_MODE 0 the path is only shown. With 1 the user is asked and the project
    // opens when confirm returns 0. With 2 or more it opens without asking. Opening also disposes
    // the dialog.
    if(null != loadFile && loadFile.exists() )
    {
      // The shown text is the resolved path, not the path of a candidate matched by name.
      pathField.setText(path);
      if(Settings.get(ColorModelPreference.QR_AUTO_LOAD_MODE)>0)
      { String msg = LocalizedTexts.localize((byte)14, strings)+loadFile.getAbsolutePath();
        String details = LocalizedTexts.localize((byte)15, strings);
        if(Settings.get(ColorModelPreference.QR_AUTO_LOAD_MODE)>=2 || 0 == ConfirmDialog.confirm(msg, details))
        { ProjectController.openProject(loadFile);
          CameraQrDialog.this.dispose();
        }
      }
    }
  }

/**
 * Runs the action shown on actionButton: paste-and-decode for the clipboard entry, or start a
 * camera scan.
 */
private final class ActionClickListener extends HoverHighlightListener
{ 
  @Override
  public final void mouseClicked(MouseEvent e) 
  { super.mouseClicked(e);
    if(e.getComponent().equals(actionButton))
    {  if(selectedCamera < 0)
       { Image image = new ClipboardHelper().pasteImage();
        if(null != image) 
        { setImage(image);
          String fileStub = "clipboard"+System.currentTimeMillis();
          File imageFile = FileUtil.workFile(fileStub+".png");
          if(FileUtil.writeImage(image, imageFile, "png"))
          { File resultFile = FileUtil.workFile(fileStub+".txt");
            String imageFilePath = TextUtil.quote(imageFile.getAbsolutePath());
            String outFilePath = TextUtil.quote(resultFile.getAbsolutePath());
            String[] lines = runCommand(jarCommand+" QRimgfile2txtfile "
              +imageFilePath+" "+outFilePath, resultFile);
            if(null != lines)
            { for(String line: lines)
               checkPath(line);
            }else showError("missingFile:"+resultFile.getAbsolutePath());
          }else showError("missingFile:"+imageFile.getAbsolutePath());
        }
       }else
       { int camIndex = selectedCamera;
         File camFile = FileUtil.workFile("camera"+camIndex+".png");
         String imageFilePath = TextUtil.quote(camFile.getAbsolutePath());
         if(camFile.exists())
          camFile.delete();
         String viewSize = (String)sizeCombo.getSelectedItem();
         if(!viewSize.matches("[0-9]+x[0-9]+"))
          viewSize = "null";
         File outFile = FileUtil.workFile("camera"+camIndex+"Result.txt");
         String outFilePath = TextUtil.quote(outFile.getAbsolutePath());
         if(outFile.exists())
          outFile.delete();
         // The jar gets the same 60 s limit that the preview watcher uses for its deadline.
         int scanTimeoutMs = 60000;
         String cmd = jarCommand+" CAMthread2QRtxt "
                 +camIndex+" png "+imageFilePath+" "+viewSize+" "
                 +outFilePath+" "+scanTimeoutMs
                 +" 200 -1 ";
         // The scan runs on its own thread so the click returns at once; the two watchers report
         // its progress.
         CommandThread scanThread = new CommandThread(cmd);
         scanThread.start();
         long watchDeadline = System.currentTimeMillis()+scanTimeoutMs;
         new CameraFileWatcher(camFile, -1, scanTimeoutMs, watchDeadline, imageLabel).start();
         // Replacing the field ends any result watcher left from an earlier scan.
         resultWatcher = new ResultFileWatcher(outFile);
         resultWatcher.start();  
       }
      }
  }

}
/**
 * Vertical list of camera entries and the clipboard entry; selecting one reconfigures
 * actionButton, sizeCombo and imageLabel for it.
 */
public final class CameraList extends LabelButtonList
{ 
  public CameraList(String[] labels, int defaultIndex)
  { super(labels, null, defaultIndex, 'V');
  }
  @Override
  public final void select(int buttonIndex)
  { super.select(buttonIndex);
    // selectedIndex is read after super.select has updated it.
    String text = buttons[selectedIndex].getText();
    imageLabel.setIcon(null);
    if(selectedIndex == clipboardIndex)
    { selectedCamera = -1;
      sizeCombo.setVisible(false);
      actionButton.setText(LocalizedTexts.localize((byte)11, strings));
      LinkLabel.styleAsPrimary(actionButton);
      imageLabel.setText(LocalizedTexts.localize((byte)13, strings));
    }else if(text.startsWith(LocalizedTexts.localize((byte)8, strings)))
    { selectedCamera = Integer.parseInt(TextUtil.substringUntil(":", TextUtil.substringFrom(LocalizedTexts.localize((byte)8, strings), text, false), false).trim());
      imageLabel.setText(LocalizedTexts.localize((byte)12, strings));
      File camFile;
      if((camFile = FileUtil.workFile("camDetail.txt")).exists())
       camFile.delete();
      String camFilePath = TextUtil.quote(camFile.getAbsolutePath());
      // The camera detail output is read only to offer its view sizes.
      String[] lines = runCommand(jarCommand+" CAMdetail "+selectedCamera
         +" "+camFilePath, camFile);

      actionButton.setText(LocalizedTexts.localize((byte)10, strings));
      LinkLabel.stylePlain(actionButton);
      if(null != lines)
      { int i;
        int w,h;
        // every view size the camera reports becomes a size choice
        for(String line: lines)
        { try {line = line.trim().toLowerCase();
          String[] nums = line.split("[\\s\\[\\]\\,]+");
          if(line.contains("viewsize")
            && line.contains("width") && line.contains("height"))
          { w = h = -1;
            for(String wh: nums)
            { String[] whv = wh.split("=");
              if(2 == whv.length)
              { if(whv[0].contains("height"))
                 h = Integer.parseInt(whv[1]);
                else if(whv[0].contains("width"))
                 w = Integer.parseInt(whv[1]);
              }
              if(w>0 && h>0)
              { boolean found=false;
                String suggestedSize = w+"x"+h;
                for(i=0; i<sizeCombo.getItemCount(); i++)
                { if(((String)sizeCombo.getItemAt(i)).contentEquals(suggestedSize))
                { found=true;
                  break;
                }
                }
                if(!found)
                 sizeCombo.addItem(suggestedSize);
                break;
              }
            }   
          }
        }catch(IndexOutOfBoundsException oops)
        { }catch(NumberFormatException notnum)
        { }
        }
      }
      // Each camera selection resets the choice to "default size".
      sizeCombo.setSelectedIndex(0);
      sizeCombo.setVisible(true);
    }
  }
}

/**
 * Reads the scan's result text whenever it appears or changes, checking its lines until one names
 * a found file.
 */
private final class ResultFileWatcher extends FileWatcher
{ 
  public ResultFileWatcher(File watchFile)
  { super(watchFile);
    speedUp();
  }
  @Override
  public final boolean shouldContinue()
  { if(CameraQrDialog.this.resultWatcher == this && CameraQrDialog.this.isDisplayable())
     return true;
    else return false;
  }
  @Override
  public final void onFileAppeared(File appeared)
  { try{ LinkedList<String> lines = TextUtil.readLineList(appeared);
      // Clearing the color first lets an unset background mean no line has matched yet.
      pathField.setBackground(null);
      for(String line: lines)
      { CameraQrDialog.this.checkPath(line);
        // checkPath sets a background only when it finds a file, so the first such line ends the
        // loop.
        if(pathField.isBackgroundSet())
         break;
      }
    }catch(Exception e)
    { e.printStackTrace();
    }
  }
  @Override
  public final void onFileChanged(File changed)
  { try{ LinkedList<String> lines = TextUtil.readLineList(changed);
      // Same handling as onFileAppeared, for a rewritten result file.
      pathField.setBackground(null);
      for(String line: lines)
      { CameraQrDialog.this.checkPath(line);
        if(pathField.isBackgroundSet())
         break;
      }
    }catch(Exception e)
    { e.printStackTrace();
    }
  }
}

/**
 * Shows each preview PNG written by the camera scan in the status label until the deadline passes.
 */
public final class CameraFileWatcher extends FileWatcher
{ 
  private int successCount=0, maxCount, timeoutMs;
  private long deadline;
  private JLabel statusLabel;
  public CameraFileWatcher(File watchFile, int maxCount, int timeoutMs, long deadline, JLabel statusLabel)
  { super(watchFile);
    this.statusLabel = statusLabel;
    this.maxCount = -1;
    this.timeoutMs = 60000;
    this.deadline = deadline;
  }
  @Override
  public final boolean shouldContinue()
  { if(maxCount>0 && successCount>maxCount) 
     return false;
   long tNow = System.currentTimeMillis();
   // deadline is an absolute time in milliseconds; the watch ends once the clock passes it.
   if(timeoutMs >0 && deadline<tNow)
     return false;
   return true;
  }
  @Override
  public final void onStart()
  { statusLabel.setText(null);
    statusLabel.setBackground(Color.BLACK);
  }
  @Override
  public final void onStop()
  { statusLabel.setText(LocalizedTexts.localize((byte)12, strings));
    statusLabel.setBackground(null);
    statusLabel.setIcon(null);
  }
  @Override
  public final void onFileAppeared(File appeared)
  { checkFile(appeared);
  }
  @Override
  public final void onFileChanged(File changed)
  { checkFile(changed);
  }
  private void checkFile(File pngFile)
  { try{ Thread.sleep(10); }catch(InterruptedException e){ e.printStackTrace(); }
    // successCount counts the frames that loadImageFile reports as loaded.
    if(loadImageFile(pngFile))
     successCount++;
  }
}

}
