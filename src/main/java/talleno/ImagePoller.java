/*
 * Watches one file and, each time it appears or changes, asks the owning QR dialog to load it as
 * an image into the shared label, counting only successful loads. The watcher base class drives
 * the callbacks. onStart blanks the label first, and shouldContinue ends watching once enough
 * images have loaded or the deadline has passed.
 */
package talleno;

import java.awt.Color;
import java.io.File;

import javax.swing.JLabel;

import app.library.FileWatcher;

public final class ImagePoller extends FileWatcher {

	private int imageCount = 0;
	
	private QrCodeDialog owner;
	
    private JLabel imageLabel;
    
    private int maxCount;
    private int timeoutMs;
    private long deadline;
	
    public ImagePoller(QrCodeDialog owner, File file, long stopTimeMs, JLabel imageLabel) {
		
		super(file);
		
		this.owner = owner;
		this.imageLabel = imageLabel;
		
		this.maxCount = 1;
		this.timeoutMs = 60000;
		this.deadline = stopTimeMs;
	}

	/**
	 * Loads are counted before this check is made. With maxCount 1, watching goes on after the
	 * first image (count 1) and stops only after a second one (count 2).
	 */
	@Override
	public boolean shouldContinue() {

        // --- stop if enough images shown ---
        if (maxCount > 0 && imageCount > maxCount)  return false;

        // --- check timeout ---
        final long currMs = System.currentTimeMillis();
        // timeoutMs is fixed at 60000 and so always positive; only the deadline given by the
        // caller decides when watching ends.
        if (timeoutMs > 0 && deadline < currMs) return false;

        return true;
	}

	@Override
	public void onStart() {

        imageLabel.setIcon(null);
        imageLabel.setText(null);
        imageLabel.setBackground(Color.BLACK);
	}

	@Override
	public void onStop() {
		
	}

	@Override
	public void onFileAppeared(File file) {

		checkImage(file);
	}

	@Override
	public void onFileChanged(File file) {

		checkImage(file);
	}
	
    private void checkImage(final File file) {
    	
        try  { Thread.sleep(10); }
        catch (InterruptedException ie) { ie.printStackTrace(); }
        
        boolean loaded = owner.loadImageFile(file);
    	
        if(loaded) {

        	// Only loads that passed the owner's size check count toward maxCount. The path field
        	// is revealed once an image is shown.
        	imageCount++;
        	
	    	owner.pathField.setVisible(true);
        }
    }
}
