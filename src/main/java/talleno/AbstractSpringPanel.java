/*
 * Base panel that installs its own SpringLayout and, at construction, captures the active
 * simulation view and the shared link list for subclasses to use.
 */
package talleno;

import java.util.LinkedList;

import javax.swing.JPanel;
import javax.swing.SpringLayout;

import app.library.AppState;
import app.library.SchematicPart;

abstract class AbstractSpringPanel
  extends JPanel
{
  protected final SpringLayout layout = new SpringLayout();
  protected final SpiceSimulation analysis = AppState.getActiveView();
  protected final LinkedList entries = SchematicPart.links;
  
  protected AbstractSpringPanel()
  {
    setLayout(this.layout);
  }
}
