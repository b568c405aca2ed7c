/*
 * On a click, passes the url of the search result at the stored index in the owner's results to
 * FileUtil.openUrl.
 */
package app.library;

import java.awt.event.MouseEvent;

import talleno.HoverHighlightListener;

      final class LinkClickListener extends HoverHighlightListener {
private SearchResults owner;
private byte index;

LinkClickListener(SearchResults root, byte index){
    super();
    owner=root;
    this.index=index;
}

@Override
public final void mouseClicked(MouseEvent e) {
    FileUtil.openUrl(owner.results.get(index).url);
}

}
