/*
 * Routes clicks in SettingsDialog2 to their actions. The open-folder and support buttons run
 * commands built from unscrambled text, cancel closes the dialog, and reset calls confirmAndReset
 * before closing. The link label reads token, owner name and expiry from AppState.licenseLoader
 * and writes a stamp file. When a token exists, the user first picks one of three options in a
 * modal dialog, and only a blank token or the third option goes on to write the file. Clicks from
 * any other source show a message box.
 */
package talleno;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import app.library.AppPaths2;
import app.library.AppState;
import app.library.FileUtil;
import app.library.LicenseLoader;
import app.library.MessageBox;
import app.library.SchematicPart;
import app.library.TextUtil;

final class SettingsClickListener extends HoverHighlightListener {
	
	private SettingsDialog2 dialog;
	
	/**
	 * Private, so instances come only through the package constructor that takes a marker byte.
	 */
	private SettingsClickListener(SettingsDialog2 settingsDialog2)
	{
		super();
	    dialog = settingsDialog2;
	}
	
	@Override
	public final void mouseClicked(MouseEvent event)
	{
		
		final Component component = event.getComponent();
		
		// Sources are compared by identity with the dialog's package fields, so each branch fires
		// only for that exact component instance.
		if (dialog.openFolderButton == component) {
			String cmd_string = LocalizedTexts.shiftChars(DialogStrings.FOLDER_CMD);
			// The command is the base path with the unscrambled folder command text appended
			// directly after it.
			FileUtil.runCommand(new StringBuilder(String.valueOf(AppPaths2.basePath(true))).append(SettingsDialog2.unscrambleText(cmd_string)).toString());
			} else {
				if (dialog.supportButton == event.getComponent()) {
					FileUtil.runCommand(SettingsDialog2.unscrambleText(LocalizedTexts.localize((byte) 13, dialog.strings)));
					} else {
						if (dialog.cancelButton == component) {
							dialog.dispose();
							} else {
								if (dialog.linkLabel == component) {
									
									String username = this.dialog.nameField.getText().trim();
									boolean passed = false;
									
									// Without a loaded license loader, these fall back to null
									// token, null name and an expiry of -1.
									final String token = AppState.licenseLoader == null ? null : AppState.licenseLoader.authToken;
									final String name = AppState.licenseLoader == null ? null : AppState.licenseLoader.getOwnerName(false);
									final long exdate = AppState.licenseLoader == null ? -1 : AppState.licenseLoader.expiryTime;
									
									// passed starts true only when the token is blank; a non-blank
									// token leaves it false until the user's choice below.
									if (!(passed = TextUtil.isBlank(token))) {
										
										// a token is on file: ask the user how to proceed
										String dialogBody = SettingsDialog2.unscrambleText(LocalizedTexts.localize((byte) 3, dialog.strings));
										dialogBody += username;
										dialogBody += SettingsDialog2.unscrambleText(LocalizedTexts.localize((byte) 4, dialog.strings));
										
										String dialogTitle = SettingsDialog2.unscrambleText(LocalizedTexts.localize((byte) 5, dialog.strings));
									
										// Option order matters: index 2 is the only choice that
										// lets the file be written.
										String[] dialogLabels = new String[3];
										
										dialogLabels[0] = LocalizedTexts.localize((byte) 6, dialog.strings);
										dialogLabels[1] = LocalizedTexts.localize((byte) 7, dialog.strings);
										dialogLabels[2] = LocalizedTexts.localize((byte) 8, dialog.strings);
										
										final String[] localizedDialogLabels = new String[3];
										
										for(int i = 0; i < dialogLabels.length; i = i + 1) {
											// a new object each, so the answer is told apart by object even when the labels are equal
											localizedDialogLabels[i] = new String(SettingsDialog2.unscrambleText(dialogLabels[i]));
											}
										JOptionPane confirmValidate = new JOptionPane(dialogBody,JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
										confirmValidate.setOptions(localizedDialogLabels);
										
										final JDialog confirmationDialog = confirmValidate.createDialog(dialogTitle);
										
										DialogIcons.setIcon(confirmationDialog);
										 // display and block until reply
										DialogIcons.centerOnMain((Window) confirmationDialog);
										confirmationDialog.setModal(true);
										// The dialog is modal, so setVisible blocks until the user
										// picks an option or closes the window; getValue then
										// holds the chosen option object, or null when closed.
										confirmationDialog.setVisible(true);
										
										final String confirmAnswer = (String) confirmValidate.getValue();
										
										if (confirmAnswer != null) {
											// The answer is matched by reference against the
											// option objects set above, which is why each label
											// was freshly allocated; the first two options leave
											// passed false, so nothing is written.
											if (confirmAnswer == localizedDialogLabels[2]) {
												passed = true;
											} else {
												if (confirmAnswer == localizedDialogLabels[1]) {

												} else if (confirmAnswer == localizedDialogLabels[0]) {

												}
											}
										}
									} 
									// Reached with passed true only for a blank token or the third
									// option; name and username are both trimmed before writing.
									if (passed == true){
									final String saleto = name.trim(); 
									final String clavis = username.trim();        										 										
										
										// construct and write to the license file
										String preprocessLicense = "";
										// The stamp content is four newline-terminated lines:
										// expiry time, owner name, the name field text and the
										// current time encoded by SchematicPart.encodeCode; for
										// example, with no expiry it starts with "-1\n".
										preprocessLicense += exdate;
										preprocessLicense += "\n";
										preprocessLicense += saleto;
										preprocessLicense += "\n";
										preprocessLicense += clavis;
										preprocessLicense += "\n";
										preprocessLicense += SchematicPart.encodeCode(System.currentTimeMillis());
										preprocessLicense += "\n";
										
										File destination = new File(AppPaths2.resolvePath(AppPaths2.stampFileKey));
										// The file is written and the success message shown only
										// when the parent directory could be ensured; otherwise
										// the click ends with no feedback.
										if (LicenseLoader.ensureParentDir(destination) == true){
									    FileUtil.writeFile(preprocessLicense, destination, 'n');
										
										String congratulationsTitle = LocalizedTexts.localize((byte) 1, dialog.strings);
										String congratulationsMessage =	LocalizedTexts.localize((byte) 2, dialog.strings);
										

									    
									    MessageBox.showInfo(SettingsDialog2.unscrambleText(congratulationsTitle), (SettingsDialog2.unscrambleText(congratulationsMessage)), 1);
									    return;
									} }} else {
								
									// Reset asks for confirmation inside confirmAndReset and then
									// closes the dialog whatever the answer.
									if (dialog.resetButton == component) {
										SchematicPart.confirmAndReset();
										dialog.dispose();
									
										} else {
										MessageBox.showMessage(new byte[0]);
									}
							}
						}
			}
	
}

	}
	/**
	 * Constructor used by SettingsDialog2; the marker byte is ignored and only selects this
	 * overload over the private one.
	 */
	SettingsClickListener(SettingsDialog2 settingsDialog2, byte marker)
	{
		this(settingsDialog2);
	}
}
