/*
 * On each click, shows in a message box the text that PropertyPanel.describeComponent builds for
 * the stored part.
 */
package talleno;

import java.awt.event.MouseEvent;

import app.library.GuiSettings;
import app.library.MessageBox;
import app.library.SchematicPart;
import app.library.Settings;

final class DetailsClickListener
extends HoverHighlightListener {
    private SchematicPart component;
    private PropertyPanel panel;

    DetailsClickListener(PropertyPanel panel, SchematicPart item) {
        this.panel = panel;
        this.component = item;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        byte lang = Settings.get(GuiSettings.guiLang);
        // MessageBox.showText gets one of two byte arrays as its second argument: the first when
        // the GUI language setting is 1, the other for any other value.
        byte[] byteText = lang == 1 ? new byte[]{24, 17, 10, 29, 22, 26, 13, 23, 28, 12, 26, 29, 19, 22, 26, 11, 10, 30, 61} : new byte[]{11, 17, 26, 17, 16, 15, 18, 16, 28, 95, 26, 23, 11, 95, 25, 16, 95, 17, 16, 22, 11, 15, 22, 13, 28, 12, 26, 59};
        MessageBox.showText(PropertyPanel.describeComponent(this.component), byteText);
    }
}
