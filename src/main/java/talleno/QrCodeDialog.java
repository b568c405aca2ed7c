/*
 * Shows a QR code for the main project's file path. When the QR jar exists, it adds a toggle for
 * relative paths, save and clipboard buttons sharing one QrSaveListener, and a path field.
 * refreshQr then launches the jar to write the path into a temporary PNG, and starts an
 * ImagePoller that loads that PNG into the label once it appears.
 */
package talleno;

import java.io.File;

import javax.swing.JButton;
import javax.swing.SpringLayout;

import app.library.AppState;
import app.library.FileUtil;
import app.library.LinkLabel;
import app.library.PathTextField;
import app.library.ProcessRunner;
import app.library.SchematicPart;
import app.library.TextUtil;

public final class QrCodeDialog extends QrDialogBase {

	private String imagePath = null;
	
	/**
	 * Read by QrSaveListener to save or copy the current image, and replaced on every refresh.
	 */
	File qrFile = null;
	
	private PathVariablesToggle pathVarsToggle;

	JButton saveLink, clipLink;

	public QrCodeDialog() {
		super(600);

	    // pathVarsToggle and pathField are created only in this branch, so refreshQr must not run
	    // when the jar is missing.
	    if(jarFile != null && jarFile.isFile()) {
	    	
	        pathVarsToggle = new PathVariablesToggle(this, "path variables");
        	pathVarsToggle.addBelow(messageLabel, contents, contentLayout);
        	
        	final QrSaveListener saveAction = new QrSaveListener(this);
        	
			saveLink = new JButton(LocalizedTexts.localize((byte) 17, strings));
			saveLink.addMouseListener(saveAction);
			LinkLabel.styleAsPrimary(saveLink);
			SchematicPart.addAnchorBelow(saveLink, pathVarsToggle.label, contents, contentLayout);
			
			clipLink = new JButton(LocalizedTexts.localize((byte) 18, strings));
			LinkLabel.styleAsSecondary(clipLink);
			// Both buttons share one listener, which tells them apart by the clicked component.
			clipLink.addMouseListener(saveAction);
			SchematicPart.addAnchorRightOf(clipLink, saveLink, contents, contentLayout);

			pathField = new PathTextField(" ");
			SchematicPart.addAnchorBelow(pathField, saveLink, contents, contentLayout);
			SchematicPart.anchorRightEdge(pathField, contents, contentLayout, 2);
			
			// pull the image label down below the path field
			contentLayout.putConstraint(SpringLayout.NORTH, imageLabel, 2, SpringLayout.SOUTH, pathField);
	
			refreshQr();
	    }
	}
	
	/**
	 * Runs once from the constructor and again on every click of the path-variables toggle.
	 */
	final void refreshQr() {
		
    	File projectFile = AppState.getMainProject().file;
    	
    	imagePath = projectFile.getAbsolutePath();
    	
    	// When the toggle is selected, the encoded text is the path rewritten by
    	// TextUtil.relativize instead of the absolute path.
    	if(pathVarsToggle.selected) imagePath = TextUtil.relativize(imagePath, true);

    	qrFile = FileUtil.tempFile(new StringBuilder("").append(FileUtil.baseName(projectFile.getName())).append(".png").toString());
    	
    	String qrPath = TextUtil.quote(qrFile.getAbsolutePath());
    	// Stays hidden unless the poller loads the new image, so the field never shows a path
    	// ahead of its code.
    	pathField.setVisible(false);
    	pathField.setText(imagePath);

    	// The poller stops watching 30 seconds from this moment.
    	long stopTimeMs = System.currentTimeMillis() + 30000;
    	
    	final ImagePoller imgPoller = new ImagePoller( this, qrFile, stopTimeMs, imageLabel);

    	imgPoller.start();

    	String path = TextUtil.quote(this.imagePath);

    	// Command shape: jarCommand, then txt2QRimgfile, the quoted PNG path and the quoted text
    	// to encode.
    	ProcessRunner.run(new StringBuilder().append(jarCommand).append(" txt2QRimgfile ").append(qrPath).append(" ").append(path).toString());
	}
}
