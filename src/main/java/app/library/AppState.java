package app.library;

import java.util.ArrayList;
import java.util.LinkedList;

import circuit.render.CircuitCanvas;
import circuit.render.ColorScheme;
import circuit.render.ParameterSettings;
import talleno.ComplexParserSet;
import talleno.HoverThread;
import talleno.MainFrame;
import talleno.SpiceSimulation;

/** The state of the running program: window, loaded project, shown simulation and licence. */
public final class AppState {
  /** The main window, or null when there is none. */
  public static MainFrame mainFrame;
  /** The running hover thread; null stops it. */
  public static HoverThread hoverThread;
  /** Hover highlighting on. */
  public static boolean hoverEnabled;
  /** The licence object (set by StateInitThread). */
  public static LicenseLoader licenseLoader;
  /** The canvas rendered last. */
  public static CircuitCanvas renderer;
  /** The component models used lately. */
  public static ArrayList<ComponentEntry> loadedModels = new ArrayList<ComponentEntry>();

  /**
   * Set only through the setters below; setActiveView also redraws.
   */
  private static SpiceSimulation activeView;
  private static SchematicReader activeProject;
  private static SchematicReader mainProject;
  private static ParameterSettings settings;
  private static ComplexParserSet complexParts;

  private AppState() {
  }

  /** @return the simulation that is shown */
  public static SpiceSimulation getActiveView() {
    return activeView;
  }

  /** Shows the given simulation: activates the animation bar and renders again. */
  public static void setActiveView(SpiceSimulation view) {
    activeView = view;
    // Without a main window only the view is set; the rendering still runs.
    if(mainFrame != null)
      mainFrame.animationPanel.setActive(true);
    // Renders on every call, also when the view is set to null.
    ProjectController.renderBackground(ColorScheme.frameColor());
  }

  /** @return the sheet that is shown */
  public static SchematicReader getActiveProject() {
    return activeProject;
  }

  public static void setActiveProject(SchematicReader project) {
    activeProject = project;
  }

  /** @return the top-level loaded project */
  public static SchematicReader getMainProject() {
    return mainProject;
  }

  public static void setMainProject(SchematicReader project) {
    mainProject = project;
  }

  /** @return the loaded sheets: the main project and its sub-sheets */
  public static LinkedList getProjectFiles() {
    // A fresh empty list when nothing is loaded, so callers can loop without a null check; adding
    // to it changes nothing.
    return mainProject == null ? new LinkedList() : mainProject.getSheets(true);
  }

  /** @return the curve parameters, made at first use */
  public static ParameterSettings getSettings() {
    // Made on the first call and kept for all later ones.
    if(settings == null)
      settings = new ParameterSettings();
    return settings;
  }

  /** @return the chosen parts of complex values, or null */
  public static ComplexParserSet getComplexParts() {
    return complexParts;
  }

  public static void setComplexParts(ComplexParserSet parts) {
    complexParts = parts;
  }

  /** Builds the parts of complex values from the settings. */
  public static void resetComplexParts() {
    // The three settings are read now; later changes to them apply only after another call.
    complexParts = new ComplexParserSet(Settings.get(ColorModelPreference.COMPLEX_INDEPENDENT),
        Settings.get(ColorModelPreference.COMPLEX_CURRENT), Settings.get(ColorModelPreference.COMPLEX_VOLTAGE));
  }

  /** @return true when the licence is loaded */
  public static boolean isFfmpegReady() {
    // Ready here means only that a licence loader has been set.
    return licenseLoader != null;
  }
}
