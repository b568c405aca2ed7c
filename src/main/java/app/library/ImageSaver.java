package app.library;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import talleno.FileChooserDialog;
import circuit.render.CircuitCanvas;
import circuit.render.ColorScheme;

/**
 * The static state is shared by all saves. saveDirectory serves quick save and lastDirectory
 * serves save-as. fileCounter only ever grows.
 */
public abstract class ImageSaver {
private static String lastDirectory=null;
private static String saveDirectory=null;
private static int fileCounter=1;

public static String getLastDirectory(){
    return lastDirectory;
}
/**
 * Creates a File with the image of the current View.
 * The new File is named after the Project with added number and saved as png-image in the chosen save folder.<br>
 * If no such folder is set, a dialog asks which folder to save it in.<p>
 * If an image with this name already exists, a new name is created with an added number.
 * @return the file of the saved image, null if saving failed or the operation was cancelled by user.
 */
public static final File saveImage() {
try{
CircuitCanvas canvas=getImageCanvas();
if(saveDirectory==null){
    chooseSaveDir();
}
// The chooser is asked once. If it is cancelled the directory is still null and nothing is saved.
if(saveDirectory==null){return null;}
String oldName=AppState.getMainProject().file.getName();
String newName=FileUtil.baseName(oldName);
String newPath=saveDirectory +FileUtil.separator+ newName +"_"+fileCounter+".png";
File fl=new File(newPath);
// Existing names are skipped, so base name "demo" gives demo_1.png, or demo_2.png if that already
// exists.
while(fl.exists()){
    fileCounter++;
    newPath=saveDirectory +FileUtil.separator+ newName +"_"+fileCounter+".png";
    fl=new File(newPath);
}
// The counter advances only after a successful write, so the next save starts at the next number.
if(writeImageFile(canvas, "png", fl)){fileCounter++;}
else{fl=null;}
return fl;
}catch(Exception e){
MessageBox.show("Can not save image because of an error",
    "Saving the image failed",JOptionPane.ERROR_MESSAGE);
return null;
}
}

public static void chooseSaveDir(){
// The chooser opens in the last save-as folder if there is one.
String initDir=lastDirectory!=null?lastDirectory : saveDirectory;
File fl=FileChooserDialog.showDialog(initDir, null, (byte) 1, (byte) 2);
// Picking a non-directory keeps the previous saveDirectory.
if(fl!=null&&fl.isDirectory()){
    saveDirectory=fl.getAbsolutePath();
}
}
public static File saveImageAs(){
try{
CircuitCanvas canvas=getImageCanvas();
String extension="png";
File fl=(lastDirectory==null)?null:new File(lastDirectory);
fl=FileUtil.chooseSaveFile(extension, fl);
if(fl!=null){
    // The parent folder is remembered as the starting point for the next save-as dialog.
    lastDirectory=fl.getParent();
    if(extension.startsWith(".")){extension=extension.substring(1);}
    if(!writeImageFile(canvas, extension, fl)){fl=null;}
}
return fl;
}catch(Exception e){
MessageBox.show("Can not save image because of an error",
    "Saving the image failed",JOptionPane.ERROR_MESSAGE);
return null;
}
}
/**
 * Save an image with the given file name and extension.<br>
 * If saving fails, a message dialog appears.
 * @param filename the file name without the extension
 * @param extension the extension including or excluding the '.'
 * @param image the image to write
 * @return the file the image was written to, null if writing failed
 */
public static final File saveImageNamed(String filename,String extension,BufferedImage image){
final File file;
// "png" and ".png" both give filename.png. ImageIO wants the format name without the dot.
if(extension.startsWith(".")){
    filename=filename+extension;
}else{
    filename=filename+"."+extension;
}
file=FileUtil.createFile(filename);
if(extension.startsWith(".")){extension=extension.substring(1);}
return writeImageFile(image, extension, file)?file:null;
}
/**
 * Returns the shared renderer when no view is active, otherwise a new renderer in image-frame
 * colours.
 */
public static CircuitCanvas getImageCanvas() {
CircuitCanvas canvas;
if(AppState.getActiveView() == null){
    canvas=AppState.renderer;
}else{
    canvas=ProjectController.createColorRenderer(ColorScheme.imageFrameColor());
}
return canvas;
}

/**
 * Writes the Image to a file of the specified format.
 * A message dialog appears if writing fails.
 * @return true if the image was written
 */
private static boolean writeImageFile(BufferedImage image, String extension, File fl){
try {
    // ImageIO.write returns false when no writer handles the format. Only an IOException shows the
    // dialog.
    return (ImageIO.write(image, extension, fl));
} catch (IOException e) {
    MessageBox.show("while trying to save the file at: "+fl.getAbsolutePath()
        +"\n the following Error occured:\n\n"+e.getLocalizedMessage(),
        "Message", JOptionPane.ERROR_MESSAGE,fl);
    return false;
}
}
}
