/*
 * Parses the text of a spinner's editor field as it is typed and writes it to the X or Y text
 * position of one Circuit, chosen by axis. Insertions and removals trigger parsing, while
 * attribute changes are ignored. A good parse redraws the background and turns the field white; a
 * bad non-blank one turns it red and leaves the part unchanged.
 */
package talleno;

import java.awt.Color;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import app.library.Circuit;
import app.library.ProjectController;
import app.library.SpinnerRow;
import app.library.TextUtil;
import circuit.render.ColorScheme;

final class ValueFieldListener
implements DocumentListener {
    private Circuit component;
    private char axis;
    private SpinnerRow field;

    public ValueFieldListener(char axis, Circuit component, SpinnerRow field) {
        this.axis = axis;
        this.component = component;
        this.field = field;
    }

    @Override
    public final void changedUpdate(DocumentEvent e) {
    }

    @Override
    public final void insertUpdate(DocumentEvent e) {
        this.parseInput(e);
    }

    @Override
    public final void removeUpdate(DocumentEvent e) {
        this.parseInput(e);
    }

    /**
     * Whitespace, commas and dots are stripped before parsing, so 1,250 becomes 1250 and 12.5
     * becomes 125. Blank text sets 0. Text beyond the int range, such as 99999999999, fails like
     * any other bad input.
     */
    private void parseInput(DocumentEvent e) {
        Document doc = e.getDocument();
        try {
            String value = doc.getText(0, doc.getLength());
            value = value.replaceAll("\\s+", "");
            value = value.replace(",", "");
            value = value.replace(".", "");
            int position;
            try {
                position = Integer.parseInt(value);
            }
            catch (NumberFormatException number) {
                if (!TextUtil.isBlank(value)) {
                    this.field.getTextEditor().setBackground(Color.RED);
                    return;
                }
                position = 0;
            }
            if (this.axis == 'x') {
                this.component.setTextX(position);
            } else if (this.axis == 'y') {
                this.component.setTextY(position);
            } else {
                // Any axis other than x or y throws here, but the outer catch returns without a
                // message, so the field's colour stays as it was.
                throw new IllegalArgumentException("xy != " + this.axis);
            }
            ProjectController.renderBackground(ColorScheme.frameColor());
            this.field.getTextEditor().setBackground(Color.WHITE);
        }
        catch (Exception ignored) {
            return;
        }
    }
}
