/*
 * Shows two labels, the analysis view's maximum absolute voltage and below it the maximum absolute
 * current, both read once when the panel is built.
 */
package talleno;

import javax.swing.JLabel;

import app.library.SchematicPart;

final class LimitsPanel
  extends AbstractSpringPanel
{
  LimitsPanel(CurvesEditDialog dialog)
  {
    JLabel label;
    SchematicPart.addAnchorTopLeft(label = new JLabel("max. absolute voltage=" + this.analysis.getMaxVoltage()), this, this.layout);
    SchematicPart.addAnchorBelow(new JLabel("max. absolute current=" + this.analysis.getMaxCurrent()), label, this, this.layout);
  }
}
