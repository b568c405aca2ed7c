/*
 * Base for QR dialogs. It locates the QR jar and puts a bordered image label at the bottom of the
 * content area. It then builds one of two layouts: if the jar is missing or not a regular file, a
 * warning with an editable jar-path field and a button; otherwise a ready message plus the command
 * prefix for running the jar. Both layouts get help and close buttons. Subclasses display results
 * through loadImageFile or setImage, both of which go through showIcon's size check before the
 * label's icon is replaced.
 */
package talleno;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

import app.library.ActionButton;
import app.library.AppPaths;
import app.library.InfoPanel;
import app.library.LinkLabel;
import app.library.PathTextField;
import app.library.SchematicPart;
import app.library.TextUtil;

public abstract class QrDialogBase extends ScrollableDialog {

	/**
	 * May be null. jarCommand is null whenever this is null or is not a regular file, so
	 * subclasses test this before using jarCommand.
	 */
	protected final File jarFile;
	private String jarPath;
	/**
	 * Holds "java -jar ", the quoted jar path and a trailing space, so arguments can be appended
	 * directly.
	 */
	protected final String jarCommand;

	protected InfoPanel messageLabel;
	protected final JLabel imageLabel;

	/**
	 * Set here only in the missing-jar branch; otherwise it stays null until a subclass creates
	 * it.
	 */
	protected PathTextField pathField;

	protected final QrTexts strings = new QrTexts();

	public QrDialogBase(int width) {
		super(width, 600);

		jarFile = SchematicPart.fileFromBytes(AppPaths.QR_JAR_PATH);

		imageLabel = new JLabel("", SwingConstants.CENTER);
        imageLabel.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        imageLabel.setOpaque(true);

        SchematicPart.addAnchorBottomLeft(imageLabel, contents, contentLayout);
        SchematicPart.anchorRightEdge(imageLabel, contents, contentLayout, 2);

        if(jarFile == null || ! jarFile.isFile()) {

			jarPath = null;
			jarCommand = null;

			final String messageText = new StringBuilder()
					.append(LocalizedTexts.localize((byte) 1, strings))
					.append(LocalizedTexts.localize((byte) 5, strings)).toString();

			messageLabel = new InfoPanel(messageText, LocalizedTexts.localize((byte) 2, strings), (byte) 1);

			SchematicPart.addAnchorTopLeft(messageLabel, contents, contentLayout);

			// A located path that is not a regular file is shown for editing; with no path at all,
			// a prompt text is shown.
			pathField = new PathTextField(jarFile == null? "please enter path here": jarFile.getAbsolutePath());
			pathField.setEditable(true);

			final String pathLabelTitle = LocalizedTexts.localize((byte) 5, strings);
			final LinkLabel label = new LinkLabel(pathLabelTitle, LocalizedTexts.localize((byte) 6, strings));

			SchematicPart.addAnchorBelow(label, messageLabel, contents, contentLayout);
			SchematicPart.addAnchorBelowOffset(pathField, label, contents, contentLayout, 10);

			final ActionButton saveLink = new ActionButton("save");
			LinkLabel.styleAsPrimary(saveLink);
			// OpenPathListener reads this field's text when the button is clicked.
			saveLink.addMouseListener(new OpenPathListener(this));

			contents.add(saveLink);
			contentLayout.putConstraint(SpringLayout.NORTH, saveLink, 0, SpringLayout.NORTH, pathField);
			contentLayout.putConstraint(SpringLayout.EAST, saveLink, - 2, SpringLayout.EAST, contents);
			saveLink.setPreferredSize(smallButtonSize);
			saveLink.setSize(smallButtonSize);

			// Ends the field two pixels left of the button and aligns its bottom with the button's
			// bottom.
			contentLayout.putConstraint(SpringLayout.EAST, pathField, - 2, SpringLayout.WEST, saveLink);
			contentLayout.putConstraint(SpringLayout.SOUTH, pathField, 0, SpringLayout.SOUTH, saveLink);
		}
		else {

			jarPath = TextUtil.quote(jarFile.getAbsolutePath());
			jarCommand = new StringBuilder("java -jar ").append(jarPath).append(" ").toString();

			final String messageText = LocalizedTexts.localize((byte) 3, strings);

			messageLabel = new InfoPanel(messageText, LocalizedTexts.localize((byte) 4, strings), (byte) 0);

	    	SchematicPart.addAnchorTopLeft(messageLabel, contents, contentLayout);
		}

		final JButton helpBtn = new JButton("help");
		LinkLabel.styleAsSecondary(helpBtn);
		SchematicPart.addAnchorTopLeft(helpBtn, buttonPanel, buttonLayout);
		buttonLayout.putConstraint(SpringLayout.SOUTH, helpBtn, - 2, SpringLayout.SOUTH, buttonPanel);
		helpBtn.addMouseListener(new OpenHelpListener("QRcode.html"));

		final JButton closeBtn = new JButton("close");
		LinkLabel.styleAsSecondary(closeBtn);
		SchematicPart.addAnchorRightOf(closeBtn, helpBtn, buttonPanel, buttonLayout);
		SchematicPart.anchorSameBottom(closeBtn, helpBtn, buttonLayout);
		closeBtn.addMouseListener(new CloseDialogListener(this));

		buttonPanel.setPreferredSize(wideButtonSize);
	}

	/**
	 * Reads the file with ImageIO; if reading or wrapping throws, it retries by letting ImageIcon
	 * load the path. An icon that failed to load reports a size below the limits. Here each side
	 * must exceed 10 pixels, while showIcon accepts 10, so a 10×10 file returns false and keeps
	 * the old icon, and 11×11 is the smallest image shown.
	 */
	protected final boolean loadImageFile(File imageFile) {

		ImageIcon trialIcon = null;

		try {

			BufferedImage bufImg = ImageIO.read(imageFile);

			trialIcon = new ImageIcon(bufImg);
		}
		catch (Exception ex) {

			// fall back to loading the icon from its path
			try {

				trialIcon = new ImageIcon(imageFile.getAbsolutePath());
			}
			catch (Exception ex2) {

			}
		}

		return trialIcon != null && trialIcon.getIconHeight() > 10 && trialIcon.getIconWidth() > 10?
				showIcon(trialIcon,10, 10): false;
	}

	/**
	 * Only showIcon's check applies here, so a 10×10 image is accepted, unlike in loadImageFile.
	 */
	protected final boolean setImage(Image image) {

		return showIcon(new ImageIcon(image),10, 10);
	}

	/**
	 * Tests for at least 10 pixels on each side; when that fails, it returns false and leaves the
	 * label's current icon in place.
	 */
	private boolean showIcon(final ImageIcon icon, final int minWidth, final int minHeight) {

		boolean isSuccess = false;

		if(icon.getIconWidth() >= 10 && icon.getIconHeight() >= 10) {

			imageLabel.setIcon(icon);
			isSuccess = true;
		}

		return isSuccess;
	}
}
