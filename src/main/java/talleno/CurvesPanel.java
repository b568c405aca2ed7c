/*
 * Shows one row of controls per SourceSweep in the entries list, placed with a SpringLayout.
 * buildRows creates each row's components into five parallel lists. layoutRows then reads them
 * back by index and adds them to the panel, taking the row count from nameFields, so it must run
 * after buildRows. The same index in every list is the same curve, which lets CurvesPanelListener
 * drop a row from all lists and call layoutRows again.
 */
package talleno;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.SpringLayout;

import app.library.ActionButton;
import app.library.Circuit;
import app.library.CircuitElement;
import app.library.Net;
import app.library.GuiSettings;
import app.library.LabelButton;
import app.library.LinkLabel;
import app.library.PathTextField;
import app.library.Pin;
import app.library.SchematicPart;
import app.library.Settings;
import app.library.SpinnerRow;
import circuit.render.StringTables;

final class CurvesPanel extends AbstractSpringPanel {

    ActionButton helpButton;
    /**
     * Per-row lists filled side by side in buildRows; valueFields holds the editable text that a
     * row's edit button applies to its curve.
     */
    final LinkedList valueFields = new LinkedList();
    private final LinkedList nameFields = new LinkedList();
    /**
     * Package-visible so CurvesPanelListener can find a clicked button's row by identity.
     */
    final LinkedList selectButtons = new LinkedList();
    final LinkedList editButtons = new LinkedList();
    private final LinkedList fillSliders = new LinkedList();
    // every per-row list, so that a row can be removed from all of them
    final LinkedList[] allLists = new LinkedList[]{
            valueFields, nameFields, selectButtons, editButtons, fillSliders
    };

    CurvesPanel(CurvesEditDialog dialog) {
        byte lang = Settings.get(GuiSettings.guiLang);

        // create behavior
        CurvesPanelListener behavior = new CurvesPanelListener(this);

        // help
        helpButton = new ActionButton(StringTables.decodeText(StringTables.helpText, lang));
        LinkLabel.styleAsPrimary(helpButton);
        helpButton.addMouseListener(behavior);

        // Rows must be built before layoutRows reads them.
        buildRows();
        layoutRows();
    }


    /**
     * Appends exactly one component per row to each list in the same pass, which keeps the indexes
     * aligned; nothing is added to the panel yet.
     */
    private void buildRows() {

        byte lang = Settings.get(GuiSettings.guiLang);
        CurvesPanelListener behavior;
        PathTextField textField;
        ActionButton selectButton;
        ActionButton editButton;
        SpinnerRow fillSlider;

        // Starts at -1 and rises at the top of each pass, so the first curve is 0; it only shows
        // up in rows whose source is of unknown type.
        int indexLabel = -1;
        // Without an entries list no rows exist, and layoutRows then shows only the info label.
        if (entries == null) {
            return;
        }
        for (SourceSweep curve : (LinkedList<SourceSweep>) entries) {
            indexLabel++;

            // listener for the buttons of this row
            behavior = new CurvesPanelListener(this);

            // describe the curve by its source and target pins
            Pin sourcePin = curve.sourceNode;
            Pin targetPin = curve.otherNode;
            SchematicPart fromPart = sourcePin.owner;
            SchematicPart targetPart = targetPin == null ? null : targetPin.owner;

            // Builds a suffix from the target: a wire gives its net name, a part with a value
            // gives the target pin label, anything else gives '- ???', and no target gives
            // nothing; a wire on net N1 yields ' - N1'.
            String description = (targetPart == null ? ""
                    : (targetPart.isWire() ? " - " + ((CircuitElement) targetPart).net.name
                    : (targetPart.hasValue()
                    ? ("- " + targetPin.label) : "- ???")));

            Color backgroundColor;
            // Wire sources show the net name on the net's color; parts with a value show name,
            // suffix and source pin label on the default color; anything else gets a red
            // placeholder with the row index.
            if (fromPart.isWire()) {
                Net net = ((CircuitElement) fromPart).net;

                // put whole text to the text field
                String valueString = net.name + description + "";
                textField = new PathTextField(valueString, true);
                backgroundColor = net.color;

            } else if (fromPart.hasValue()) {
                Circuit fromCir = (Circuit) fromPart;

                // put whole text to the text field
                String valueString = fromCir.getName() + description + " " + sourcePin.label + "";
                textField = new PathTextField(valueString, true);
                backgroundColor = Settings.get(Settings.defaultColorKey);

            } else { // unknown type ???
                textField = new PathTextField(indexLabel + ": ???UNKNOWN_TYPE???", true);
                backgroundColor = Color.red;
            }

            // config field
            textField.setEditable(false);
            textField.setBackground(backgroundColor);
            textField.setForeground(SchematicPart.contrastingColor(backgroundColor));
            nameFields.add(textField);

            // Select button
            LinkLabel.styleAsSecondary(
                    selectButton = new ActionButton(
                            LocalizedTexts.shiftChars(DialogStrings.selectLabels[lang])));
            selectButton.addMouseListener(behavior);
            selectButtons.add(selectButton);

            // Edit button
            LinkLabel.styleAsSecondary(
                    editButton = new LabelButton(LocalizedTexts.shiftChars(DialogStrings.editLabels[lang])));
            editButton.addMouseListener(behavior);
            editButtons.add(editButton);

            // fill [%] slider
            fillSlider = new SpinnerRow(" fill[%]:", curve.fillStyle, 0, 100, 5);
            // Each spinner gets its own FillChangeListener bound to this row's curve, so a change
            // updates only that curve.
            fillSlider.addChangeListener(new FillChangeListener(curve, fillSlider));
            fillSliders.add(fillSlider);

            // Value field
            textField = new PathTextField(curve.getText(), true);
            valueFields.add(textField);
        }
    }

    /**
     * Places the header label and help button, then lays out each row from left to right: name
     * field, select button, value field whose right side is handled by anchorRightEdge, edit
     * button, and the fill spinner with its label. It runs again after CurvesPanelListener empties
     * the panel with removeAll.
     */
    final void layoutRows() {
        byte lang = Settings.get(GuiSettings.guiLang);

        JLabel curveInfo;
        SchematicPart.addAnchorTopLeft(
                curveInfo = new JLabel("Curve:"), this, layout);
        SchematicPart.addAnchorSameTopBottom(helpButton, curveInfo, this, layout);
        layout.putConstraint("West", helpButton,
                2, "East", curveInfo);

        int components = nameFields.size(); // the rows built, curves added later are not shown yet
        if (components == 0) { // no active components
            SchematicPart.addAnchorBelow(
                    new JLabel(LocalizedTexts.shiftChars(DialogStrings.infoLabels[lang])), curveInfo, this, layout);
            return;
        }

        PathTextField textField;
        PathTextField valueField;
        ActionButton selectButton;
        ActionButton editButton;
        SpinnerRow fillSlider;

        Dimension fieldSize = ScrollableDialog.fieldSize;
        for (int i = 0; i < components; i++) {
            // get components created in buildRows
            textField = (PathTextField) nameFields.get(i);
            valueField = (PathTextField) valueFields.get(i);
            selectButton = (ActionButton) selectButtons.get(i);
            editButton = (ActionButton) editButtons.get(i);
            fillSlider = (SpinnerRow) fillSliders.get(i);

            // #
            if (i == 0) {
                SchematicPart.addAnchorBelow(textField, curveInfo, this, layout);
            } else {
                SchematicPart.addAnchorBelow(textField, (Component) nameFields.get(i - 1), this, layout);
            }
            textField.setPreferredSize(fieldSize);

            // Select button
            SchematicPart.addAnchorSameTopBottom(selectButton, textField, this, layout);
            layout.putConstraint(SpringLayout.WEST, selectButton,
                    2, SpringLayout.EAST, textField);

            // Value field
            SchematicPart.addAnchorSameTopBottom(valueField, textField, this, layout);
            layout.putConstraint(SpringLayout.WEST, valueField,
                    2, SpringLayout.EAST, selectButton);
            SchematicPart.anchorRightEdge(valueField, this, layout, 200);

            // Edit button
            SchematicPart.addAnchorSameTopBottom(editButton, textField, this, layout);
            layout.putConstraint(SpringLayout.WEST, editButton,
                    2, SpringLayout.EAST, valueField);

            // scroll bar: fill [%]
            if (editButton == null) {
                SchematicPart.addAnchorTopLeft(fillSlider.spinner, this, layout);
            } else {
                SchematicPart.addAnchorRightOf(fillSlider.spinner,
                        editButton, this, layout);
            }
            // The label goes right of the spinner, and both have their bottom tied to the edit
            // button's bottom so the row lines up.
            SchematicPart.addAnchorRightOf(fillSlider.label,
                    fillSlider.spinner, this, layout);
            // align them all
            layout.putConstraint(SpringLayout.SOUTH, fillSlider.spinner, 0,
                    SpringLayout.SOUTH, editButton);
            layout.putConstraint(SpringLayout.SOUTH, fillSlider.label, 0,
                    SpringLayout.SOUTH, editButton);
        }
    }
}
