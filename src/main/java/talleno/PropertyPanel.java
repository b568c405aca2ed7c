/*
 * Shows the properties of the selected schematic part in a side panel that is either collapsed to
 * a 20-pixel strip or expanded. setComponent, showAt and refresh all go through populate, which
 * discards every child and rebuilds the view for the part's kind: subsheet, named, wire,
 * value-carrying circuit or any other. For circuits it builds pin rows, a datasheet link,
 * equivalents, text-position spinners and per-value visibility toggles, and spinner edits and
 * typed numbers flow through SpinnerChangeListener and ValueFieldListener back into the circuit.
 * setPosition needs the last populate to have built that circuit view, while updateSpinnerModels
 * skips spinners that are absent.
 */
package talleno;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeListener;

import app.library.ActionButton;
import app.library.AppState;
import app.library.CircuitElement;
import app.library.Circuit;
import app.library.ColorModelPreference;
import app.library.ComponentRow;
import app.library.ComponentSet;
import app.library.Net;
import app.library.FileFormat;
import app.library.FileUtil;
import app.library.GuiSettings;
import app.library.InfoPanel;
import app.library.DrawingScale;
import app.library.LinkLabel;
import app.library.PathTextField;
import app.library.SchematicComponent;
import app.library.SchematicPart;
import app.library.SchematicReader;
import app.library.Settings;
import app.library.SpinnerRow;
import app.library.TextLabel;
import app.library.TextUtil;

public final class PropertyPanel
extends BasePanel {
    /**
     * Preferred size of the full-width action buttons and equivalent-part entries in the expanded
     * view.
     */
    private static final Dimension buttonSize = new Dimension(194, 30);
    /**
     * Points to the most recently constructed panel, because the constructor overwrites it each
     * time.
     */
    static PropertyPanel instance;
    private SpringLayout layout;
    ActionButton netButton;
    ActionButton subsheetButton;
    private ActionButton closeButton;
    private ActionButton titleLabel;
    /**
     * Rebuilt by populate as one row for a wire and one row per node for a value-carrying circuit;
     * it is left as it was for the other kinds.
     */
    ComponentRow[] pinRows;
    private ValueFieldListener xListener;
    private ValueFieldListener yListener;
    private ChangeListener spinnerListener;
    /**
     * The part the panel shows, or null when nothing is selected; setComponent compares against it
     * to skip needless rebuilds.
     */
    SchematicPart component;
    private SpinnerRow xSpinner = null;
    private SpinnerRow ySpinner = null;
    /**
     * Set only when the shown circuit has at least one equivalent entry; populate clears it first.
     */
    private ComponentList componentList = null;

    /**
     * Replaces each spinner model with one that keeps the current value over the whole int range.
     * The step is 2 divided by the drawing scale, truncated, made positive and combined with 1
     * through SchematicPart.max. A scale of 0.5 gives a step of 4; a scale of 4 gives 0.5, which
     * truncates to 0, so 1 applies. Spinners that are null are skipped.
     */
    public final void updateSpinnerModels() {
        float scaleX = DrawingScale.getScaleX();
        float scaleY = DrawingScale.getScaleY();
        if (this.xSpinner != null) {
            int step = SchematicPart.max(1, Math.abs((int)(2f / scaleX)));
            SpinnerNumberModel xModel = new SpinnerNumberModel(this.xSpinner.getValue(), Integer.MIN_VALUE, Integer.MAX_VALUE, step);
            this.xSpinner.spinner.setModel(xModel);
        }
        if (this.ySpinner != null) {
            int step = SchematicPart.max(1, Math.abs((int)(2f / scaleY)));
            SpinnerNumberModel yModel = new SpinnerNumberModel(this.ySpinner.getValue(), Integer.MIN_VALUE, Integer.MAX_VALUE, step);
            this.ySpinner.spinner.setModel(yModel);
        }
    }

    /**
     * Installs the SpringLayout that populate later fills and registers this panel as the shared
     * instance.
     */
    public PropertyPanel(MainFrame frame) {
        super(frame);
        this.layout = new SpringLayout();
        this.setLayout(this.layout);
        instance = this;
    }

    /**
     * Rebuilds all children from scratch. With expand false it shows only a narrow "..." strip;
     * otherwise it shows a header and a scroll pane whose content depends on the kind of selected
     * part. A maxWidth of zero or less falls back to a width of 200.
     */
    public final void populate(boolean expand, int maxWidth) {
        // All children, the per-part spinners and the equivalents list are cleared first. A view
        // that builds no spinners leaves xSpinner and ySpinner null, which updateSpinnerModels
        // checks for.
        this.removeAll();
        this.componentList = null;
        this.xSpinner = null;
        this.ySpinner = null;
        if (expand) {
            // Taken from the panel's width before the new preferred size is set, minus 4; the
            // details and library-file buttons use it.
            Dimension dButton = new Dimension(this.getWidth() - 4, 28);
            this.closeButton = new ActionButton("(X)", this.layout);
            // When setHideIcon reports true, the hide text becomes a tooltip beside the icon;
            // otherwise the text is written on the button. The title below follows the same rule.
            if (LinkLabel.setHideIcon(this.closeButton)) {
                this.closeButton.setToolTipText(LocalizedTexts.localizeAll(StringKeys.HIDE_PANEL));
            } else {
                this.closeButton.setText(LocalizedTexts.localizeAll(StringKeys.HIDE_PANEL));
            }
            this.closeButton.setHorizontalAlignment(SwingConstants.RIGHT);
            SchematicPart.addAnchorTopRight(this.closeButton, this, this.layout);
            // Its west edge is 98 pixels left of its own east edge, so the hide button stays 98
            // pixels wide at the top right.
            this.layout.putConstraint("West", this.closeButton, -98, "East", this.closeButton);
            this.titleLabel = new ActionButton(null, this.layout);
            if (LinkLabel.setPropertiesIcon(this.titleLabel)) {
                this.titleLabel.setToolTipText(LocalizedTexts.localizeAll(StringKeys.PANEL_TITLE));
            } else {
                this.titleLabel.setText(LocalizedTexts.localizeAll(StringKeys.PANEL_TITLE));
            }
            SchematicPart.addAnchorTopLeft(this.titleLabel, this, this.layout);
            // The title stretches from the top left to 2 pixels short of the hide button.
            this.layout.putConstraint("East", this.titleLabel, -2, "West", this.closeButton);
            this.applyStyle(this.titleLabel);
            byte language = Settings.get(GuiSettings.guiLang);
            // The height always follows the owner window; only the width comes from maxWidth.
            Dimension dimension = maxWidth <= 0 ? new Dimension(200, this.owner.getHeight()) : new Dimension(maxWidth, this.owner.getHeight());
            this.setPreferredSize(dimension);
            // The content for each kind goes into this container, which has its own SpringLayout.
            // subWidth and subHeight start at 10 and become its preferred size.
            Container container = new Container();
            SpringLayout subLayout = new SpringLayout();
            container.setLayout(subLayout);
            int subWidth = 10;
            int subHeight = 10;
            // The kinds are tested in this order and the first match wins, so a part that is a
            // subsheet is never shown as named, wire or circuit.
            if (this.component == null) {
                TextLabel info = new TextLabel("please select a component or wire");
                SchematicPart.addAnchorTopLeftOffset(info, container, subLayout, 0);
            } else if (this.component.isSubSheet()) {
                this.subsheetButton = new ActionButton("view subsheet", this.layout);
                this.subsheetButton.setPreferredSize(buttonSize);
                LinkLabel.setSubsheetIcon(this.subsheetButton);
                this.subsheetButton.addMouseListener(new SchematicOpenListener(this));
                SchematicPart.addAnchorTopLeftOffset(this.subsheetButton, container, subLayout, 0);
                SchematicPart.anchorRightEdge(this.subsheetButton, container, subLayout, 2);
                TextLabel infoLabel = new TextLabel(PropertyPanel.describeComponent(this.component));
                SchematicPart.addAnchorBelow(infoLabel, this.subsheetButton, container, subLayout);
                subLayout.putConstraint("East", infoLabel, 0, "East", container);
                int[] infoSize = infoLabel.getTextSize();
                // The block's height is the text height plus the button's preferred height plus 2.
                // For example, text 120 high with the 30-pixel button gives 152.
                infoSize[1] = infoSize[1] + this.subsheetButton.getPreferredSize().height + 2;
                subWidth = infoSize[0];
                subHeight = infoSize[1];
            } else if (this.component.isNamed()) {
                TextLabel info = new TextLabel(PropertyPanel.describeComponent(this.component));
                SchematicPart.addAnchorTopLeftOffset(info, container, subLayout, 0);
                subLayout.putConstraint("East", info, 0, "East", container);
            } else if (this.component.isWire()) {
                // The cast assumes that a part reporting isWire is a CircuitElement, whose net
                // supplies the colour and the connection state.
                CircuitElement edge = (CircuitElement)this.component;
                TextLabel infoLabel = new TextLabel(PropertyPanel.describeComponent(this.component));
                SchematicPart.addAnchorTopLeftOffset(infoLabel, container, subLayout, 0);
                subLayout.putConstraint("East", infoLabel, 0, "East", container);
                // The button text comes from a per-language array indexed by the GUI language
                // byte, so that byte must be a valid index.
                this.netButton = new ActionButton(LocalizedTexts.shiftChars(DialogStrings.NET_COLOR[language]));
                this.netButton.setPreferredSize(buttonSize);
                LinkLabel.setNetIcon(this.netButton);
                Net node = edge.net;
                // A net that the hover thread highlights holds the highlight colour, so the button
                // takes the net's colour from before the highlight. Otherwise it takes the net's own colour.
                this.netButton.setBackground(AppState.hoverThread == null || node != AppState.hoverThread.getHoveredNet() ? edge.net.color : AppState.hoverThread.getOriginalColor());
                Color[] alternatives = new Color[]{Color.BLACK, Color.WHITE};
                // The text is drawn in black or white, whichever
                // SchematicPart.contrastingColorFrom picks against the chosen background.
                this.netButton.setForeground(SchematicPart.contrastingColorFrom(this.netButton.getBackground(), alternatives));
                this.netButton.addMouseListener(new ColorButtonListener(this));
                SchematicPart.addAnchorBelow(this.netButton, infoLabel, container, subLayout);
                SchematicPart.anchorRightEdge(this.netButton, container, subLayout, 2);
                ActionButton sizeButton = new ActionButton(LocalizedTexts.shiftChars(DialogStrings.DRAW_SIZE[language]), this.layout);
                LinkLabel.setEditIcon(sizeButton);
                sizeButton.setPreferredSize(buttonSize);
                SchematicPart.addAnchorBelow(sizeButton, this.netButton, container, subLayout);
                SchematicPart.anchorRightEdge(sizeButton, container, subLayout, 2);
                sizeButton.addMouseListener(new DrawSizeListener(this));
                // A wire gets a single row, labelled with localized text and flagged by whether
                // its net counts as connected; the row's field is pinned 2 pixels from the right
                // edge.
                this.pinRows = new ComponentRow[1];
                boolean connected = SchematicPart.isNetConnected(node);
                byte[][] wireLabel = new byte[][]{{119, 110, 109, 115, 32, 102, 115, 122, 113, 103},
                        {83, 111, 98, 109, 111, 116, 111, 102, 116, 45, 101, 104, 98, 102, 115, 122, 110, 108}};
                this.pinRows[0] = new DrawElementAction(this, LocalizedTexts.localizeAll(wireLabel), connected);
                this.pinRows[0].addBelow(sizeButton, container, subLayout);
                PathTextField valueField = this.pinRows[0].control;
                SchematicPart.anchorRightEdge(valueField, container, subLayout, 2);
            } else if (this.component.hasValue()) {
                Circuit valueComponent = (Circuit)this.component;
                String desc = null;
                JComponent descInfo = null;
                // Mode 0 skips the description. Otherwise getDescription(true) is tried first and
                // getDescription(false) on failure; if both throw, desc stays null and no
                // description block appears.
                byte descMode = Settings.get(ColorModelPreference.DESCRIPTION_MODE);
                if (descMode != 0) {
                    try {
                        desc = valueComponent.getDescription(true);
                    }
                    catch (Exception e) {
                        try {
                            desc = valueComponent.getDescription(false);
                        }
                        catch (Exception e2) {
                            desc = null;
                        }
                    }
                }
                if (desc != null) {
                    // Modes 1 and 4 show the description as plain text, and modes 2 and 5 show it
                    // in an InfoPanel. Any other nonzero mode, such as 3, fetches it but shows
                    // nothing and leaves descInfo null.
                    if (descMode != 1 && descMode != 4) {
                        if (descMode == 2 || descMode == 5) {
                            descInfo = new InfoPanel(desc, "component description", (byte)1);
                            SchematicPart.addAnchorTopLeft(descInfo, container, subLayout);
                            descInfo.getFont().getSize();
                        }
                    } else {
                        descInfo = new TextLabel(desc);
                        SchematicPart.addAnchorTopLeft(descInfo, container, subLayout);
                    }
                }
                LinkLabel datasheetLink = null;
                try {
                    // Each value whose name contains datasheet in any letter case and whose value
                    // is a link adds a LinkLabel. With several matches all of them are added, and
                    // the last one stays in datasheetLink as the anchor for what follows. Any
                    // exception ends the scan with what was found so far.
                    for (int i = 0; i < valueComponent.getValueNames().length; ++i) {
                        String name = valueComponent.getValueNames()[i];
                        if (name.toLowerCase().contains("datasheet")) {
                            String value = valueComponent.getValues()[i];
                            if (TextUtil.isLink(value)) {
                                datasheetLink = new LinkLabel(valueComponent.getValues()[i], "datasheet", "doku");
                                if (descInfo != null) {
                                    SchematicPart.addAnchorBelow(datasheetLink, descInfo, container, subLayout);
                                } else {
                                    SchematicPart.addAnchorTopLeft(datasheetLink, container, subLayout);
                                }
                                datasheetLink.setPreferredSize(buttonSize);
                                int hSubSize = datasheetLink.getPreferredSize().height;
                            }
                        }
                    }
                }
                catch (Exception exc) {
                }
                this.componentList = null;
                // A single equivalent entry is placed in the panel as it is, while two or more are
                // replaced by a button that opens the stack dialog over them. Either way the
                // placed item sits below the datasheet link, else below the description, else at
                // the top.
                ComponentSet footprintData = valueComponent.getEquivalents();
                Component anchorForPins = null;
                if (footprintData != null) {
                    Component[] equivalentContainers = footprintData.getEntries();
                    if (equivalentContainers != null && equivalentContainers.length > 0) {
                        this.componentList = new ComponentList(equivalentContainers);
                        if (equivalentContainers.length == 1) {
                            anchorForPins = equivalentContainers[0];
                        } else {
                            ActionButton listButton = new ActionButton(LocalizedTexts.localizeAll(StringKeys.COMPONENT_LIST));
                            LinkLabel.setListIcon(listButton);
                            listButton.addMouseListener(new ComponentListListener(this.componentList));
                            anchorForPins = listButton;
                        }
                        if (datasheetLink != null) {
                            SchematicPart.addAnchorBelow(anchorForPins, datasheetLink, container, subLayout);
                        } else if (descInfo != null) {
                            SchematicPart.addAnchorBelow(anchorForPins, descInfo, container, subLayout);
                        } else {
                            SchematicPart.addAnchorTopLeft(anchorForPins, container, subLayout);
                        }
                        anchorForPins.setPreferredSize(buttonSize);
                        SchematicPart.anchorRightEdge(anchorForPins, container, subLayout, 2);
                        int hSubSize = anchorForPins.getPreferredSize().height;
                    }
                }
                // One row per node, labelled with the node label plus a localized suffix and
                // flagged by SchematicPart.areConnected with null as the second argument.
                this.pinRows = new DrawElementAction[valueComponent.getNodes().length];
                byte[][] pinSuffix = new byte[][]{{100, 116, 115, 113, 102, 109, 117, 32, 104, 113, 98, 111, 105},
                        {83, 115, 115, 110, 110, 45, 101, 104, 98, 102, 115, 122, 110, 108}};
                for (int i = 0; i < this.pinRows.length; ++i) {
                    String pinLabel = valueComponent.getNodes()[i].label;
                    boolean connected = SchematicPart.areConnected(valueComponent.getNodes()[i], null);
                    String rowText = String.valueOf(pinLabel) + LocalizedTexts.localizeAll(pinSuffix);
                    this.pinRows[i] = new DrawElementAction(this, rowText, connected);
                    // The first row goes below the equivalents item, else the datasheet link, else
                    // the description, else at the top; each later row goes below the previous
                    // row's label.
                    if (i == 0) {
                        if (anchorForPins != null) {
                            this.pinRows[i].addBelow(anchorForPins, container, subLayout);
                        } else if (datasheetLink != null) {
                            this.pinRows[i].addBelow(datasheetLink, container, subLayout);
                        } else if (descInfo != null) {
                            this.pinRows[i].addBelow(descInfo, container, subLayout);
                        } else {
                            this.pinRows[i].addBelow(null, container, subLayout);
                        }
                    } else {
                        this.pinRows[i].addBelow(this.pinRows[i - 1].label, container, subLayout);
                    }
                    // The control's right edge is tied to the scroll content, 2 pixels inside it.
                    subLayout.putConstraint("East", this.pinRows[i].control, -2, "East", container);
                    this.pinRows[i].control.getFont().getSize();
                }
                // The last pin row's label anchors the spinners. With no nodes the index is -1,
                // the exception is caught and null is passed on as the anchor.
                JLabel anchor;
                try {
                    anchor = this.pinRows[this.pinRows.length - 1].label;
                }
                catch (ArrayIndexOutOfBoundsException x) {
                    anchor = null;
                }
                // The stored text position is truncated to int for the spinners.
                int xt = (int)valueComponent.textPosition.x;
                int yt = (int)valueComponent.textPosition.y;
                // One change listener serves both spinners and tells them apart by the strings
                // xtext and ytext given to the rows here.
                this.spinnerListener = new SpinnerChangeListener(valueComponent);
                this.xSpinner = new SpinnerRow("xtext", xt);
                this.ySpinner = new SpinnerRow("ytext", yt);
                // Must run after both rows exist, because it skips null spinners. It sets the step
                // from the current drawing scale before any listener is attached.
                this.updateSpinnerModels();
                Dimension spinnDim = new Dimension(80, 20);
                this.xSpinner.spinner.setPreferredSize(spinnDim);
                this.xSpinner.textField.setPreferredSize(spinnDim);
                this.ySpinner.spinner.setPreferredSize(spinnDim);
                this.ySpinner.textField.setPreferredSize(spinnDim);
                this.xSpinner.addTo(container, anchor, subLayout);
                this.ySpinner.addTo(container, this.xSpinner.textField, subLayout);
                this.xSpinner.addChangeListener(this.spinnerListener);
                this.ySpinner.addChangeListener(this.spinnerListener);
                // Typed text reaches the part through one ValueFieldListener per axis, attached by
                // setDocumentListener with true; setPosition detaches them with false while it
                // writes values.
                this.xListener = new ValueFieldListener('x', valueComponent, this.xSpinner);
                this.yListener = new ValueFieldListener('y', valueComponent, this.ySpinner);
                this.xSpinner.setDocumentListener(true, this.xListener);
                this.ySpinner.setDocumentListener(true, this.yListener);
                PathTextField yValueField = this.ySpinner.textField;
                ActionButton detailsButton = new ActionButton("component details");
                LinkLabel.setDetailsIcon(detailsButton);
                detailsButton.addMouseListener(new DetailsClickListener(this, this.component));
                detailsButton.setPreferredSize(dButton);
                SchematicPart.addAnchorBelow(detailsButton, yValueField, container, subLayout);
                anchor = detailsButton;
                SchematicPart.anchorRightEdge(detailsButton, container, subLayout, 2);
                // The library-file button appears only when the entry names a path that is an
                // existing regular file, and it then becomes the anchor for the value rows.
                if (valueComponent.libraryEntry != null && valueComponent.libraryEntry.libraryName != null) {
                    File libFile = new File(valueComponent.libraryEntry.libraryName);
                    if (libFile.isFile()) {
                        ActionButton fileButton = new ActionButton("edit library file");
                        fileButton.setToolTipText(libFile.getAbsolutePath());
                        fileButton.addMouseListener(new FileOpenListener(libFile));
                        fileButton.setPreferredSize(dButton);
                        LinkLabel.setEditIcon(fileButton);
                        anchor = fileButton;
                        SchematicPart.addAnchorBelow(fileButton, detailsButton, container, subLayout);
                        SchematicPart.anchorRightEdge(fileButton, container, subLayout, 2);
                    }
                }
                Dimension dSheet = new Dimension(1, 18);
                // Each value gets a toggle row that reads name=value, is set from isVisible and is
                // chained below the previous row. Names are read at the same index, so there must
                // be at least as many names as values.
                for (int i = 0; i < valueComponent.getValues().length; ++i) {
                    String valueText = String.valueOf(valueComponent.getValueNames()[i]) + "=" + valueComponent.getValues()[i];
                    boolean shown = valueComponent.isVisible(i);
                    SheetToggleAction sheetToggle = new SheetToggleAction(valueText, shown, valueComponent, i);
                    sheetToggle.addBelow(anchor, container, subLayout);
                    anchor = sheetToggle.label;
                    sheetToggle.control.setPreferredSize(dSheet);
                    SchematicPart.anchorRightEdge(sheetToggle.control, container, subLayout, 2);
                }
                subWidth = 198;
                // The height reaches 2 pixels below the lowest block, as the layout places it.
                for (Component placed : container.getComponents())
                    subHeight = SchematicPart.max(subHeight, subLayout.getConstraint("South", placed).getValue() + 2);
                subLayout.putConstraint("East", container, 0, "East", this);
                subLayout.putConstraint("West", container, 0, "West", this);
            } else {
                // Any other kind shows its description, with the container sized to that text.
                TextLabel info = new TextLabel(PropertyPanel.describeComponent(this.component));
                SchematicPart.addAnchorTopLeft(info, container, subLayout);
                int[] infoSize = info.getTextSize();
                subWidth = infoSize[0];
                subHeight = infoSize[1];
            }
            // The scroll pane's view takes this preferred size, so a content height larger than
            // the visible area is what brings up the vertical scroll bar.
            container.setPreferredSize(new Dimension(subWidth, subHeight));
            // Only vertical scrolling appears.
            JScrollPane scrollPane = new JScrollPane(container, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            // The scroll pane fills the space below the title down to the panel's right and bottom
            // edges.
            this.layout.putConstraint("East", scrollPane, 0, "East", this);
            this.layout.putConstraint("South", scrollPane, 0, "South", this);
            SchematicPart.addAnchorBelow(scrollPane, this.titleLabel, this, this.layout);
        } else {
            // In collapsed mode the panel is a 20-pixel strip at the owner's height, and its "..."
            // button is pinned to all four edges so it fills the strip.
            this.setPreferredSize(new Dimension(20, this.owner.getHeight()));
            this.closeButton = new ActionButton("...");
            this.closeButton.setHorizontalAlignment(SwingConstants.CENTER);
            this.closeButton.setToolTipText(LocalizedTexts.localizeAll(StringKeys.SHOW_PANEL));
            this.layout.putConstraint("North", this.closeButton, 0, "North", this);
            this.layout.putConstraint("East", this.closeButton, 0, "East", this);
            this.layout.putConstraint("South", this.closeButton, 0, "South", this);
            this.layout.putConstraint("West", this.closeButton, 0, "West", this);
            this.add(this.closeButton);
        }
        // Both the panel and the owner's main content are revalidated, because the panel's
        // preferred width changes with the mode and the surrounding layout has to make room.
        this.revalidate();
        this.repaint();
        this.owner.mainContent.revalidate();
        this.owner.mainContent.repaint();
        this.applyStyle(this.closeButton);
    }

    /**
     * Rebuilds when a different part is given or when the panel is narrower than 200, which covers
     * the 20-pixel strip. A non-null part expands at the default width of 200 and null collapses;
     * the same part on an expanded panel changes nothing.
     */
    public final void setComponent(SchematicPart part) {
        if (part != this.component || this.getPreferredSize().width < 200) {
            this.component = part;
            this.populate(part != null, -1);
        }
    }

    /**
     * After the shown part moved on its sheet: an expanded panel is rebuilt at its width, so it
     * gives the new position.
     */
    public final void showAt(Object sheet, Object position) {
        // A collapsed panel or an empty selection is left as it is.
        if (this.component != null && this.getPreferredSize().width >= 200) {
            this.populate(true, this.getWidth());
        }
    }

    /**
     * Rebuilds expanded at 50 pixels beyond the current width, so a panel 230 wide asks for 280,
     * and each call asks for 50 more than the width it then has.
     */
    public final void refresh() {
        this.populate(true, this.getWidth() + 50);
    }

    /**
     * Builds a multi-line key=value text and returns "null" for a null part. For parts that are
     * not SchematicComponent instances, the cast fails before the first of the model, position,
     * rotation, mirror, format, file and sheet lines, so all of them are skipped.
     */
    static String describeComponent(SchematicPart item) {
        if (item == null) {
            return "null";
        }
        StringBuilder result = new StringBuilder();
        result.append("[name]=" + item.getName() + "\n");
        try {
            SchematicComponent schematicComponent = (SchematicComponent)item;
            result.append("[model]=" + schematicComponent.getModel() + "\n");
            result.append("[xpos]=" + schematicComponent.position.x + "\n");
            result.append("[ypos]=" + schematicComponent.position.y + "\n");
            result.append("[rotation]=" + schematicComponent.getRotation() + "\n");
            if (schematicComponent.mirrored) {
                result.append("[mirrorx]=1\n");
            } else {
                result.append("[mirrorx]=0\n");
            }
            // The two eeschema values appear only when the schematic reader's current type is
            // EESCHEMA_5 or EESCHEMA_6.
            if (SchematicReader.getType() == FileFormat.EESCHEMA_5 || SchematicReader.getType() == FileFormat.EESCHEMA_6) {
                result.append("[eeschema_u_n]=" + schematicComponent.eeschemaUn + "\n");
                result.append("[eeschema_u_mm]=" + schematicComponent.eeschemaUmm + "\n");
            }
            String individual = schematicComponent.getIndividual();
            if (individual != null) {
                result.append("[individual]=" + individual + "\n");
            }
            if (schematicComponent.getSheet() != null && schematicComponent.getSheet().file != null) {
                result.append("[file]=" + FileUtil.displayName(schematicComponent.getSheet().file.getName()) + "\n");
            } else {
                result.append("[file]=null\n");
            }
            if (schematicComponent.getSheet() != null && schematicComponent.getSheet().sheet != null) {
                // The sheet line ends without a newline; the connections header that follows
                // begins with one.
                result.append("[sheet]=" + schematicComponent.getSheet().sheet.getName());
            } else {
                result.append("[sheet]=null");
            }
        }
        catch (ClassCastException classCastException) {
        }
        item.isSubSheet();
        // A wire adds its net name and, when the net has a curve, that curve's text.
        if (item.isWire()) {
            CircuitElement w = (CircuitElement)item;
            Net node = w.net;
            result.append("[node]=" + node.name + "\n");
            if (node.curve != null) {
                result.append("[vdraw]=" + node.curve.getText() + "\n");
            }
        }
        result.append("\n---- connections ----\n");
        // Each node gives one line of the form index: label at position.
        for (int cIndex = 0; cIndex < item.getNodes().length; ++cIndex) {
            result.append(cIndex + ": " + item.getNodes()[cIndex].label + " at " + item.getNodes()[cIndex].getPosition() + "\n");
        }
        try {
            SchematicComponent schematicComponent = (SchematicComponent)item;
            result.append("\n---- additional values ----\n");
            try {
                // A null or out-of-range entry stops the list and appends !NULL! or !INDEX! after
                // the lines already written, instead of failing the whole text.
                for (int index = 0; index < schematicComponent.getValues().length; ++index) {
                    result.append(index + ": ");
                    result.append(String.valueOf(schematicComponent.getValueNames()[index]) + "=");
                    result.append(schematicComponent.getValues()[index]);
                    result.append("\n");
                }
            }
            catch (NullPointerException nullPointerException) {
                result.append("!NULL!\n");
            }
            catch (IndexOutOfBoundsException ne) {
                result.append("!INDEX!\n");
            }
            try {
                // The spice section is written only for Circuit parts; the cast comes before its
                // header, so other parts show none of it.
                Circuit valueComponent = (Circuit)schematicComponent;
                result.append("\n---- spice ----\n");
                result.append("model=\"" + valueComponent.spiceModel + "\"\n");
                result.append("indiv=\"" + valueComponent.spiceIndividual + "\"\n");
            }
            catch (Exception exception) {
            }
        }
        catch (Exception exception) {
        }
        return result.toString();
    }

    /**
     * Requires the last populate to have built the circuit view, since it uses both spinners
     * directly. The listeners are removed before the values are set and restored afterwards, so
     * showing a position does not feed back through setTextX or setTextY and trigger a new render.
     */
    public final void setPosition(int currentX, int currentY) {
        this.xSpinner.setDocumentListener(false, this.xListener);
        this.ySpinner.setDocumentListener(false, this.yListener);
        if (this.spinnerListener != null) {
            this.xSpinner.removeChangeListener(this.spinnerListener);
            this.ySpinner.removeChangeListener(this.spinnerListener);
        }
        this.xSpinner.spinner.setValue(currentX);
        this.ySpinner.spinner.setValue(currentY);
        this.xSpinner.setDocumentListener(true, this.xListener);
        this.ySpinner.setDocumentListener(true, this.yListener);
        if (this.spinnerListener != null) {
            this.xSpinner.addChangeListener(this.spinnerListener);
            this.ySpinner.addChangeListener(this.spinnerListener);
        }
    }

}
