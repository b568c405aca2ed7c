/*
 * On each document change, feeds the field's text back through setPath to refresh its tooltip and
 * colour.
 */
package app.library;

final class PathDocumentListener extends DocumentChangeListener {
private EditableField owner;

PathDocumentListener(EditableField root){
    super();
    owner=root;
}

@Override
public final void onChange() {
    owner.setPath(owner.pathField.getText());
}

}
