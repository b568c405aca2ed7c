/*
 * A mouse listener that, on a click, copies the given license resource to license_file.html in the
 * application directory and opens that file. The other mouse events do nothing.
 */
package circuit.render;

import app.library.FileUtil;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

final class LicenseLinkListener implements MouseListener
	{
	private final String licenseSource;
	LicenseLinkListener(String licenseSource) {
		this.licenseSource=licenseSource;
	}

	@Override
	public void mouseClicked(MouseEvent e)
		{
		// The same file name is reused on every click, so each click replaces the previous copy.
		File tmpLic=new File(FileUtil.getAppDirectory().getAbsolutePath()+FileUtil.separator+"license_file.html");
		FileUtil.copyResource(licenseSource,tmpLic,'n');
		FileUtil.openFile(tmpLic.getAbsolutePath());
		}

	@Override
	public void mouseEntered(MouseEvent e) {/* empty listener */}

	@Override
	public void mouseExited(MouseEvent e) {/* empty listener */}

	@Override
	public void mousePressed(MouseEvent e) {/* empty listener */}

	@Override
	public void mouseReleased(MouseEvent e) {/* empty listener */}

	}
