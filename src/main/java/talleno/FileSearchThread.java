package talleno;

import java.io.File;
import java.util.LinkedList;

import app.library.FileUtil;
import app.library.MessageBox;

/** a thread to search a (usually very large) file tree for files matching the filter of an {@link AutoSearchDialog}.
 *  executed by {@link AutoSearchDialog}. <br> */
final class FileSearchThread extends Thread
  {
private File searchRoot;
private AutoSearchDialog dialog;

//————————————————————————————————————————————————————————————————————————————————————————————————————

FileSearchThread(final AutoSearchDialog dialog, final File searchRoot)
{
super();
this.dialog=dialog;
this.searchRoot=(searchRoot);
}//end constructor


@Override
public final void run()
{
//set proper start directory
if (this.searchRoot == null || ! this.searchRoot.exists()) this.searchRoot=new File(System.getProperty("user.home"));
// A null or missing root falls back to the user home; a file falls back to its parent directory.
if (this.searchRoot.isFile()) this.searchRoot=this.searchRoot.getParentFile();

//find files which match the file filter
final LinkedList<File> files=FileUtil.listEntries((byte)3, this.searchRoot, null, this.dialog.fileFilter);
// Every outcome writes to the field only if this thread is still the dialog's current search, so a
// superseded search cannot overwrite a newer one.
if (files == null || files.size() == 0)
	{
	MessageBox.show("no matching file found");
		// With no match the field shows the directory actually searched.
		if (this == this.dialog.searchThread) {this.dialog.textField.setText(this.searchRoot.getAbsolutePath()); this.dialog.updateStatus();}
	return;
	}
else if (files.size() == 1) {if (this == this.dialog.searchThread) {this.dialog.textField.setText(files.getFirst().getAbsolutePath()); this.dialog.updateStatus();} return;}

//prefer the match whose location holds the most files accepted by the search filter
final File best=AutoSearchDialog.findBestMatch(this.dialog, files);
// Reached only with two or more matches.
if (best != null) {if (this == this.dialog.searchThread) {this.dialog.textField.setText(best.getAbsolutePath()); this.dialog.updateStatus();} return;}

//else give up
StringBuilder s=new StringBuilder("multiple matching files found:");
for (File f : files)
	{
	s.append("\n");
	s.append(f.getAbsolutePath());
	}
// No candidate had any searchFilter match nearby, so all matches are listed and the first is used.
MessageBox.show(s.toString(), "using the first one by default");
if (this == this.dialog.searchThread) {this.dialog.textField.setText(files.getFirst().getAbsolutePath()); this.dialog.updateStatus();}
return;
}//end instancemethod


}//end class
