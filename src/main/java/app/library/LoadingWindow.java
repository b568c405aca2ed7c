/*
 * A modal progress dialog. It shows a column of labels, an optional button that opens an images
 * folder, and a progress bar below the labels. Each ProgressThread passed in is given this dialog.
 * When a thread reports through setThreadProgress, the bar shows the lowest progress among all
 * threads, and subclasses react in onFinished once every thread has reached 100.
 */
package app.library;

import java.awt.Container;
import java.io.File;

import talleno.DialogIcons;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.SpringLayout;

public abstract class LoadingWindow extends JDialog {
    private final SpringLayout layout = new SpringLayout();
    private final Container contentPane;
    private final PathTextField[] labels;
    private ProgressThread[] threads;
    public final JProgressBar progressBar;

    /**
     * Null entries in threads are allowed and skipped, but the array itself must not be null. Null
     * labelTexts produce one default label, so there is always a label to anchor the progress bar
     * under.
     */
    public LoadingWindow(String title, String[] labelTexts, ProgressThread[] threads, File imagesFolder) {
        this.threads = threads;
        for (ProgressThread thread : this.threads) {
            if (thread != null) {
                thread.setDialog(this);
            }
        }

        if (title == null) {
            this.setTitle("Loading Window");
        } else {
            this.setTitle(title);
        }

        this.setSize(360, 120);
        this.setModal(true);
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        DialogIcons.setIcon(this);
        DialogIcons.centerOnMain(this);
        this.contentPane = this.getContentPane();
        this.contentPane.setLayout(this.layout);
        int index;
        if (labelTexts != null) {
            this.labels = new PathTextField[labelTexts.length];

            for (index = 0; index < labelTexts.length; ++index) {
                this.labels[index] = new PathTextField(labelTexts[index]);
            }
        } else {
            this.labels = new PathTextField[1];
            this.labels[0] = new PathTextField("Threads");
        }

        // The first label is anchored at the top left; each later label sits below the one before
        // it.
        for (index = 0; index < this.labels.length; ++index) {
            if (index == 0) {
                SchematicPart.addAnchorTopLeft(this.labels[index], this.contentPane, this.layout);
            } else {
                SchematicPart.addAnchorBelow(this.labels[index], this.labels[index - 1], this.contentPane, this.layout);
            }
        }

        if (imagesFolder != null && imagesFolder.exists()) {
            JButton imagesButton;
            LinkLabel.styleAsSecondary(imagesButton = new JButton("images"));
            imagesButton.addMouseListener(new ImagesFolderListener(imagesFolder));
            SchematicPart.addAnchorTopRight(imagesButton, this.contentPane, this.layout);
        }

        this.progressBar = new JProgressBar(0, 100);
        this.progressBar.setStringPainted(true);
        // The bar goes below the last label and is stretched to the right edge of the content
        // pane.
        SchematicPart.addAnchorBelow(this.progressBar, this.labels[this.labels.length - 1], this.contentPane, this.layout);
        SchematicPart.anchorRightEdge(this.progressBar, this.contentPane, this.layout, 2);
    }

    // shows the lowest progress of all registered threads
    public final void setThreadProgress(Thread thread) {
        boolean found = false;
        int index = 0;

        // Compares by identity, so only a thread object passed to the constructor is accepted.
        while (true) {
            if (index >= this.threads.length) {
                break;
            }

            if (this.threads[index] == thread) {
                found = true;
                break;
            }

            ++index;
        }

        if (found) {
            // Starts at 100 and takes the minimum over non-null threads; for example, threads at
            // 40 and 75 show 40. With no non-null threads the value stays 100, and each such call
            // runs onFinished.
            byte lowest = 100;
            for (ProgressThread worker : this.threads) {
                byte value;
                if (worker != null && (value = worker.getProgress()) < lowest) {
                    lowest = value;
                }
            }

            this.progressBar.setValue(lowest);
            if (lowest >= 100) {
                this.onFinished();
            }
        } else {
            // Rejects reports from threads this dialog was not built with.
            throw new IllegalArgumentException("can not set Progress of thread " + thread.getName()
                    + " in loading window, because that loading window does not represent that thread.");
        }
    }

    protected abstract void onFinished();

    /**
     * The index must be within the labels created in the constructor; revalidate and repaint make
     * the new text show at once.
     */
    public final void setLabelText(int index, String text) {
        this.labels[index].setText(text);
        this.labels[index].revalidate();
        this.labels[index].repaint();
    }
}
