/*
 * Handles clicks on CurvesPanel's buttons by comparing the clicked component with the panel's help
 * button and per-row button lists. A select click finds the row by identity, removes the matching
 * link through SchematicPart.removeLink, drops that index from every per-row list and lays the
 * panel out again. An edit click passes the row's value text to the matching curve's setFromText.
 * Both assume that row i of the panel matches element i of SchematicPart.links.
 */
package talleno;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.LinkedList;

import app.library.ActionButton;
import app.library.AppPaths2;
import app.library.FileUtil;
import app.library.MessageBox;
import app.library.PathTextField;
import app.library.SchematicPart;

final class CurvesPanelListener implements MouseListener {

    private CurvesPanel panel;

    CurvesPanelListener(CurvesPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        // The cast requires every component this listener is attached to to be an ActionButton.
        ActionButton button = (ActionButton) e.getComponent();

        if (button == panel.helpButton) {
            // open help
            FileUtil.openHelp(AppPaths2.docsDir(true) + "curves.html");
        } else if (panel.selectButtons.contains(button)) {
            // find the row of the pressed button
            int buttonIndex = -1;
            for (int i = 0; i < panel.selectButtons.size(); i++) {
                if (panel.selectButtons.get(i) == button) {
                    buttonIndex = i;
                    break;
                }
            }
            if (buttonIndex < 0) {
                MessageBox.show("", "Error", 0);
                throw new IllegalArgumentException();
            }
            // remove the link to the curve
            SchematicPart.removeLink((SourceSweep) SchematicPart.links.get(buttonIndex));
            // remove index from all lists
            for (LinkedList list : panel.allLists) {
                // The row must leave all lists before layoutRows runs, since layoutRows reads the
                // lists by index and takes its row count from nameFields.
                list.remove(list.get(buttonIndex));
            }
            // rebuild the parts shown in the panel
            panel.removeAll();
            panel.layoutRows();
            panel.revalidate();
            panel.repaint();
        } else if (panel.editButtons.contains(button)) {
            // apply changes
            int buttonIndex = -1;
            for (int i = 0; i < panel.editButtons.size(); i++) {
                if (panel.editButtons.get(i) == button) {
                    buttonIndex = i;
                    break;
                }
            }
            if (buttonIndex < 0) {
                MessageBox.show("", "Error", 0);
                throw new IllegalArgumentException();
            }
            // apply the value
            SourceSweep curve = (SourceSweep) SchematicPart.links.get(buttonIndex);
            String text = ((PathTextField) panel.valueFields.get(buttonIndex)).getText();
            curve.setFromText(text, panel.analysis, true);
        } else {
            MessageBox.show("unknown action");
        }
    }

    @Override
    public final void mousePressed(MouseEvent e) {}

    @Override
    public final void mouseReleased(MouseEvent e) {}

    @Override
    public final void mouseEntered(MouseEvent e) {}

    @Override
    public final void mouseExited(MouseEvent e) {}
}
