/*
 * Re-checks the AutoSearchDialog's path through updateStatus on every edit of its text field.
 */
package talleno;

import app.library.DocumentChangeListener;

final class SearchFieldListener extends DocumentChangeListener
{
private AutoSearchDialog dialog;

SearchFieldListener(final AutoSearchDialog dialog){this.dialog=dialog;}

@Override
public final void onChange()
{
this.dialog.updateStatus();
}//end instancemethod
}//end class
