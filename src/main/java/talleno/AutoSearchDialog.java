package talleno;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.filechooser.FileFilter;

import app.library.FileUtil;
import app.library.LinkLabel;
import app.library.ProcessRunner;
import app.library.SchematicPart;

/** a dialog which allows the user to select a file. additionally the user can start an automatic search
 * in the given directory to find a file which matches the given filter. */
public final class AutoSearchDialog extends TextInputDialog
{
/**
 * fileFilter judges the typed path; searchFilter only ranks several matches against each other.
 */
FileFilter fileFilter, searchFilter;
private final JButton autoSearchButton;
/**
 * The most recently started search; older threads compare themselves with this and drop their
 * results.
 */
FileSearchThread searchThread=null;

//————————————————————————————————————————————————————————————————————————————————————————————————————
/**
 * @param fileFilter for the file(s) which is(/are) to be found
 * @param searchFilter used to choose among multiple matches: the match whose location holds the most files accepted by this filter is preferred */
public AutoSearchDialog(final FileFilter fileFilter, final FileFilter searchFilter)
{
super();
this.setSize(new Dimension(400, 100));
this.fileFilter=fileFilter;
this.searchFilter=searchFilter;

// The starting path depends on the platform.
if (ProcessRunner.isWindows()) this.textField.setText("C:\\");
else this.textField.setText("/usr/share/");

this.textField.getDocument().addDocumentListener(new SearchFieldListener(this));

this.autoSearchButton=new JButton("auto search");
this.autoSearchButton.setToolTipText("search in the given directory: "+this.textField.getText());
this.autoSearchButton.addMouseListener(new AutoSearchButtonListener(this));
LinkLabel.styleAsPrimary(this.autoSearchButton);
SchematicPart.addAnchorRightOf(this.autoSearchButton, this.cancelButton, this.buttonPanel, this.buttonLayout);

// Sets colour and search button visibility for the starting path.
this.updateStatus();
}//end constructor


/**
 * Colours the field red for a missing path, green if fileFilter accepts it, yellow otherwise; the
 * search button shows only for a directory.
 */
final void updateStatus()
{
final File target=new File(this.textField.getText().trim());
if (!target.exists())
	{
	this.textField.setBackground(Color.red);
  this.textField.setToolTipText("this file does not exist. Please select a different one");
	}
else if (this.fileFilter.accept(target))
	{
	this.textField.setBackground(Color.green);
  this.textField.setToolTipText("this file looks correct.");
	}
else
	{
	this.textField.setBackground(Color.yellow);
  this.textField.setToolTipText("this file exists, but it does not seem to be the correct one.");
	}
this.autoSearchButton.setVisible(target.isDirectory());
}//end of instancemethod


/** @return the file among the given ones whose location contains the most files accepted by the dialog's search filter, or null if none contains any */
static File findBestMatch(final AutoSearchDialog dialog, final LinkedList files)
{
// max starts at 0, so a candidate needs at least one accepted file nearby to win; ties keep the
// earlier one, so counts 2, 5, 5 pick the second.
int max=0;
int index=-1;
int i=-1;
for (final File f : (LinkedList<File>)files)
	{
	i++;
	// Each candidate triggers a further search, so cost grows with the number of matches.
	final int n=FileUtil.listEntries((byte)3, f, null, dialog.searchFilter).size();
	if (n > max) {max=n; index=i;}
	}
if (index >= 0) return (File)files.get(index);
return null;
}//end of staticmethod

}//end of class
