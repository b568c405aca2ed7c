package circuit.render;

import talleno.ComponentMouseHandler;
import talleno.HoverThread;
import app.library.AppState;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/** This class can hold an image.
 *
 */
public final class ImagePanel extends Container {
JLabel imageLabel=null;


/** use this method to update the panel content after creating a new image */
public final void setImagePath(final String path)
	{
	ImageIcon icon;
	try {
		icon=new ImageIcon(path);
		}
	catch (Exception ex)
		{
		System.err.println("missing image file at path:\n"+path);
		return;
		}

	replaceLabel(icon);
	validate();
	repaint();
	}


/** use this method to update the panel content after creating a new image */
public final void setImage(final CircuitCanvas canvas)
	{
	// A new scroll pane is built only when the image size changed; otherwise the panel is just
	// repainted.
	boolean change=replaceLabel(new ImageIcon(canvas));

	if (change)
		{
		// The old scroll pane is removed first so the main content holds only one at CENTER.
		AppState.mainFrame.mainContent.remove(AppState.mainFrame.scrollPane);
		AppState.mainFrame.scrollPane=new JScrollPane(this, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		AppState.mainFrame.mainContent.add(AppState.mainFrame.scrollPane,BorderLayout.CENTER);//CNS size may have changed
		AppState.mainFrame.refresh();
		AppState.mainFrame.scrollPane.addMouseListener(new ComponentMouseHandler(imageLabel,canvas));
		AppState.mainFrame.mainContent.validate();//removed+resized
		AppState.mainFrame.mainContent.repaint();
		if (AppState.hoverEnabled) {
			AppState.hoverThread = new HoverThread();
			AppState.hoverThread.start();
		}
		}
	else
		{
		validate();
		repaint();
		}
	}


private boolean replaceLabel(final ImageIcon icon)
    {
    JLabel label;
	try
		{
		label=new JLabel(icon);
		}
	catch (Exception ex)
		{
		label=new JLabel(ex.getLocalizedMessage());
		}
	// A null icon here throws, so setImagePath returns before it on a failed load.
	final Dimension iconSize=new Dimension(icon.getIconWidth(), icon.getIconHeight());
	label.setPreferredSize(iconSize);
	label.setSize(iconSize);

	// Compares the new label's size with the previous one; the first call always counts as a
	// change.
	boolean changeSize= ( imageLabel==null ) // first time set size
					|| label.getHeight() != imageLabel.getHeight()  //image has changed
					|| label.getWidth() != imageLabel.getWidth(); //image has changed

    if (changeSize)
    	{
    	setPreferredSize(label.getSize());
    	setSize(iconSize);
    	}

    // The old label is removed before the new one is added, so the panel holds only one image.
    if (imageLabel!=null) {remove(imageLabel);}
    imageLabel=label;
    add(imageLabel);

    return changeSize;
    }


} // end class
