/*
 * Builds a 640 by 200 frame with three tabs, each holding a panel that is given this frame when it
 * is constructed. The icon is set and the frame is centered before any tab is added, and the tabs
 * appear in the order of the addTab calls.
 */
package talleno;

import java.awt.Dimension;

public final class CurvesEditDialog extends BaseFrame {

    private static final Dimension defaultSize = new Dimension(640, 200);
    private final LimitsPanel infoPanel;
    private final CurvesPanel curvesPanel;
    private final CurveSelectionPanel differentialPanel;

    public CurvesEditDialog() {
        super("Edit curves", defaultSize);

        // decorate the frame
        DialogIcons.setIcon(this);

        // decorate it as a window
        DialogIcons.centerOnMain(this);

        // add panel with curves
        curvesPanel = new CurvesPanel(this);
        addTab("Curves", curvesPanel);

        // differential curves
        differentialPanel = new CurveSelectionPanel(this);
        addTab("Differential curves", differentialPanel);

        // information
        infoPanel = new LimitsPanel(this);
        addTab("Information", infoPanel);
    }
}
