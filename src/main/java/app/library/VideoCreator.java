package app.library;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import talleno.CreateVideoDialog;
import talleno.SpiceSimulation;
import circuit.render.CircuitCanvas;
import circuit.render.ColorScheme;

/**
 * Makes a video of the animation: every frame of the active view is drawn with the program's
 * renderer into a numbered png in a work folder, ffmpeg joins them, then the frames are removed.
 * The settings are read from a {@link CreateVideoDialog}.
 */
public abstract class VideoCreator {
/** scales to the usual 1280x720 size, keeping the aspect ratio; even sizes and yuv420p suit every player */
private static final String AUTOSCALE_FILTER="scale=1280:720:force_original_aspect_ratio=decrease,"
    +"pad=1280:720:(ow-iw)/2:(oh-ih)/2,format=yuv420p";
/**
 * Five zero-padded digits: frame 0 is written as frame_00000.png, and ffmpeg reads the same
 * pattern in number order.
 */
private static final String FRAME_PATTERN="frame_%05d.png";
private static String command=null;
private static File frameFolder=null;
private static File targetFile=null;
private static File lastVideo=null;

/** @return the last video that was made, null if none */
public static File outputFile(){
    return lastVideo;
}

/** @return the ffmpeg command of the last read settings, null if no target file is chosen */
public static String getCommand(){
    return command;
}

/** reads format, target file, frame rate, autoscale and the ffmpeg options of the dialog and builds the command */
public static void readSettings(CreateVideoDialog dialog){
    targetFile=dialog.selectedFile;
    // The work folder is set before the null check, so it is known even when no target file is
    // chosen.
    frameFolder=FileUtil.workFile("video_frames");
    // Without a target there is no command, and createVideo stops at its null check.
    if(targetFile==null){command=null;return;}
    File linked=SchematicPart.linkedProgram(AppPaths2.ffmpegLink);
    // A linked path is used only if it names an existing file. Otherwise the plain name ffmpeg is
    // run.
    String program=(linked!=null&&linked.isFile())?TextUtil.quote(linked.getAbsolutePath()):"ffmpeg";
    String inputOptions=dialog.inputOptionsField.getText().trim();
    String outputOptions=dialog.outputOptionsField.getText().trim();
    // .mp4 always gets the scale filter, whether or not the box is ticked.
    boolean autoscale=dialog.autoscaleBox.isSelected()||dialog.extension.contentEquals(".mp4");
    // Order matters: -y overwrites the target without asking. Input options precede -framerate and
    // -i so they apply to the frames. Output options follow the filter so they apply to the video.
    command=program+" -y"+(inputOptions.isEmpty()?"":" "+inputOptions)
        +" -framerate "+dialog.fpsSpinner.getValue()
        +" -i "+TextUtil.quote(new File(frameFolder,FRAME_PATTERN).getAbsolutePath())
        +(autoscale?" -vf "+TextUtil.quote(AUTOSCALE_FILTER):"")
        +(outputOptions.isEmpty()?"":" "+outputOptions)
        +" "+TextUtil.quote(targetFile.getAbsolutePath());
}

/** draws all frames of the active view, runs ffmpeg on them and shows its result */
public static void createVideo(CreateVideoDialog dialog){
    // Read first, so the command and frame folder match the dialog's current fields.
    readSettings(dialog);
    SpiceSimulation view=AppState.getActiveView();
    if(view==null||AppState.renderer==null){
        MessageBox.show("You need to make an analysis first");
        return;
    }
    if(command==null){
        MessageBox.show("please select a video file");
        return;
    }
    File linked=SchematicPart.linkedProgram(AppPaths2.ffmpegLink);
    if((linked==null||!linked.isFile())&&!SchematicPart.hasFfmpeg()){
        MessageBox.show("ffmpeg was not found. Please install ffmpeg or set its path in the external programs dialog."
            +(ProcessRunner.usesAptInstall()?"\n\nsudo apt install ffmpeg":""),"Can't create video",JOptionPane.ERROR_MESSAGE);
        return;
    }
    frameFolder.mkdirs();
    try{
        // One frame per entry of the first value row.
        int frames=view.values[0].length;
        for(int i=0;i<frames;i++){
            CircuitCanvas frame=ProjectController.createRenderer(i,null,ColorScheme.imageFrameColor());
            ImageIO.write(frame,"png",new File(frameFolder,String.format(FRAME_PATTERN,i)));
        }
        String result=ProcessRunner.run(command);
        // Success needs both the success prefix and an existing target file. lastVideo changes
        // only then.
        if(result.startsWith(ProcessRunner.successPrefix())&&targetFile.isFile()){
            lastVideo=targetFile;
            MessageBox.show("the video was created at:\n"+targetFile.getAbsolutePath(),"Video created",JOptionPane.INFORMATION_MESSAGE,targetFile);
        }
        else{
            MessageBox.show(result,"ffmpeg could not create the video",JOptionPane.ERROR_MESSAGE);
        }
    }catch(IOException e){
        MessageBox.show("while writing the frames to "+frameFolder.getAbsolutePath()
            +"\nthe following error occured:\n\n"+e.getLocalizedMessage(),"Can't create video",JOptionPane.ERROR_MESSAGE);
    }finally{
        // Runs after success, after an ffmpeg failure and after a write error, so frames never
        // pile up in the work folder.
        removeFrames();
    }
}

/** deletes the frame images and their folder */
private static void removeFrames(){
    // listFiles gives null when the folder is missing. Only files directly inside are removed.
    File[] frames=frameFolder.listFiles();
    if(frames!=null){
        for(File frame:frames){frame.delete();}
    }
    frameFolder.delete();
}
}
