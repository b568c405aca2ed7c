/*
 * On each click, opens and shows a ComponentStackDialog over the components the held list has at
 * that moment, titled with the localized component-list text.
 */
package talleno;

import java.awt.event.MouseEvent;

final class ComponentListListener
extends HoverHighlightListener {
    private ComponentList list;

    ComponentListListener(ComponentList list) {
        this.list = list;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        ComponentStackDialog d = new ComponentStackDialog(this.list.components, LocalizedTexts.localizeAll(StringKeys.COMPONENT_LIST));
        d.setVisible(true);
    }
}
