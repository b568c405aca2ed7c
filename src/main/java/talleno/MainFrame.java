/*
 * Builds the main window on a BorderLayout: the toolbar on top, the drawing in a scroll pane in
 * the centre, the property panel on the right, the control panel with the view settings and colour
 * buttons on the left, and the animation bar below. Menu items open dialogs or run actions, and
 * six of them are recorded under the help tour's step keys. Toolbar buttons replay those items,
 * and the same keys map to the toolbar buttons for findButton. showWindow runs after construction:
 * it waits for state initialisation before installing the key dispatcher and showing the frame.
 */
package talleno;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.IdentityHashMap;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

import app.library.AppState;
import app.library.ImageSaver;
import app.library.ProjectController;
import app.library.StateInitThread;
import circuit.render.ImagePanel;

/**
 * The main window: menu bar, tool buttons, the side panels and the scroll pane with the drawing.
 */
public final class MainFrame extends JFrame {
  public JScrollPane scrollPane;
  public Container mainContent;
  /**
   * It is created during field initialisation, before the constructor body runs, so the scroll
   * pane can wrap it.
   */
  public ImagePanel mainPanel = new ImagePanel();
  public PropertyPanel basePanel;
  public ControlPanel controlPanel;
  /** the view toggles; settings.buttons[2] shows the values */
  public ViewSettings settings;
  /** the background, text and grid colour buttons the drawing takes its colours from */
  public ColorButtonPanel colorPanel;
  public AnimationPanel animationPanel;
  public JMenu recentMenu;
  /** exports the current picture ('p') */
  public final ImageExporter imageExporter = new ImageExporter();
  /** the buttons the help tour points at, by their hidden label */
  private final IdentityHashMap<byte[][], AbstractButton> tourButtons = new IdentityHashMap<byte[][], AbstractButton>();

  /** Saves the picture of the current frame as PNG. */
  public static final class ImageExporter {
    public File export() { return ImageSaver.saveImage(); }
  }

  public MainFrame() {
    super();
    // Closing the window ends the whole program.
    setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    mainContent = getContentPane();
    mainContent.setLayout(new BorderLayout());
    // Scrollbars appear only when the drawing is larger than the visible area.
    scrollPane = new JScrollPane(mainPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    mainContent.add(scrollPane, BorderLayout.CENTER);
    basePanel = new PropertyPanel(this);
    mainContent.add(basePanel, BorderLayout.EAST);
    basePanel.populate(false, -1);
    // The control panel must exist before the view settings and colour buttons are added to it.
    controlPanel = new ControlPanel(this);
    settings = new ViewSettings(this);
    controlPanel.add(settings);
    controlPanel.add(colorPanel = new ColorButtonPanel(this));
    mainContent.add(controlPanel, BorderLayout.WEST);
    animationPanel = new AnimationPanel(this);
    mainContent.add(animationPanel, BorderLayout.SOUTH);
    // This must run after mainContent is set, because it adds the toolbar to it.
    buildMenus();
    setTransferHandler(new app.library.FileTransferHandler());
    setSize(1000, 700);
  }

  private void buildMenus() {
    // Maps step keys to their menu items for this build only; the toolbar loop below reads it.
    IdentityHashMap<byte[][], AbstractButton> steps = new IdentityHashMap<byte[][], AbstractButton>();
    JMenuBar bar = new JMenuBar();
    JMenu file = bar.add(new JMenu("File"));
    steps.put(StringKeys.STEP_1, item(file, "Open...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { ProjectController.openProject((File) null); } }));
    recentMenu = (JMenu) file.add(new JMenu("Recent files"));
    item(file, "Select sheet...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { new SchematicChooser().setVisible(true); } });
    file.addSeparator();
    steps.put(StringKeys.STEP_7, item(file, "Save image", new ActionListener() {
      public void actionPerformed(ActionEvent e) { ImageSaver.saveImage(); } }));
    item(file, "Save image as...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { ImageSaver.saveImageAs(); } });
    item(file, "Image folder...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { ImageSaver.chooseSaveDir(); } });
    file.addSeparator();
    item(file, "Show QR code...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { new QrCodeDialog().setVisible(true); } });
    item(file, "Read QR code from camera...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { new CameraQrDialog().setVisible(true); } });
    file.addSeparator();
    item(file, "Exit", new ActionListener() {
      public void actionPerformed(ActionEvent e) { dispose(); System.exit(0); } });

    JMenu sim = bar.add(new JMenu("Simulation"));
    steps.put(StringKeys.STEP_2, item(sim, "Analysis...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { new AnalysisDialog().setVisible(true); } }));
    steps.put(StringKeys.STEP_4, item(sim, "Load results file...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { new FileSelectPanel().setVisible(true); } }));
    steps.put(StringKeys.STEP_5, item(sim, "Create video...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { new CreateVideoDialog().setVisible(true); } }));

    JMenu view = bar.add(new JMenu("View"));
    item(view, "Zoom...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { new ZoomDialog().setVisible(true); } });
    item(view, "Drawing parameters...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { new DrawingParamsDialog().setVisible(true); } });
    item(view, "Options...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { new OptionsDialog().setVisible(true); } });

    JMenu setup = bar.add(new JMenu("Settings"));
    steps.put(StringKeys.STEP_8, item(setup, "Settings...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { new SettingsDialog().setVisible(true); } }));
    item(setup, "External programs...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { new ExternalProgramsDialog().setVisible(true); } });
    item(setup, "Library...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { new HarmonizeDialog().setVisible(true); } });
    item(setup, "Licence...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { new SettingsDialog2().setVisible(true); } });

    JMenu help = bar.add(new JMenu("Help"));
    item(help, "Welcome...", new ActionListener() {
      public void actionPerformed(ActionEvent e) { new WelcomeDialog().setVisible(true); } });
    item(help, "Tour", new ActionListener() {
      public void actionPerformed(ActionEvent e) { new HelpTourListener(); } });
    setJMenuBar(bar);

    JToolBar tools = new JToolBar();
    tools.setFloatable(false);
    // These are parallel arrays: name i labels the button that replays the item stored under key
    // i, so both must keep the same order and length. Every key listed here was stored above, so
    // no button gets a null item.
    String[] names = {"Open", "Analysis", "Load results", "Video", "Save image", "Settings"};
    byte[][][] keys = {StringKeys.STEP_1, StringKeys.STEP_2, StringKeys.STEP_4, StringKeys.STEP_5, StringKeys.STEP_7, StringKeys.STEP_8};
    for (int i = 0; i < keys.length; i++) tourButtons.put(keys[i], tool(tools, names[i], steps.get(keys[i])));
    JButton complex = new JButton("Complex values");
    tools.add(complex);
    // Not focusable, so clicking it leaves keyboard focus where it was.
    complex.setFocusable(false);
    // Only a mouse listener is attached, so this button reacts to mouse events, not to keyboard
    // activation, and it has no tour key.
    complex.addMouseListener(new WindowOpenListener());
    mainContent.add(tools, BorderLayout.NORTH);
  }

  /**
   * Returns the item so that callers can record it under a tour key.
   */
  private static JMenuItem item(JMenu menu, String text, ActionListener action) {
    JMenuItem item = menu.add(new JMenuItem(text));
    item.addActionListener(action);
    return item;
  }

  /** A tool button doing what the given menu item does. */
  private static JButton tool(JToolBar tools, String text, final AbstractButton item) {
    JButton b = new JButton(text);
    tools.add(b);
    b.setFocusable(false);
    b.addActionListener(new ActionListener() {
      // doClick fires the menu item's own listeners, so the button and the item always do the same
      // thing.
      public void actionPerformed(ActionEvent e) { item.doClick(); } });
    return b;
  }

  /** Loads the licence, sets the title (which makes this the main frame), registers the keys and shows the window. */
  public void showWindow() {
    StateInitThread init = new StateInitThread();
    init.start();
    // join blocks the caller until initialisation finishes; an interrupt is ignored and the window
    // is shown anyway.
    try { init.join(); } catch (InterruptedException e) { }
    DialogIcons.setIcon(this);
    DialogIcons.applyTitle(this);
    // The dispatcher is registered with the global focus manager, so shortcuts work whichever
    // component has focus.
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyShortcutDispatcher(this));
    setVisible(true);
  }

  /** Lays out the content again after the scroll pane was replaced. */
  public void refresh() {
    // validate lays out the content tree again, and repaint then redraws it.
    mainContent.validate();
    mainContent.repaint();
  }

  /** The mouse handler the image panel added last to the scroll pane. */
  public ComponentMouseHandler getMouseHandler() {
    MouseListener[] all = scrollPane.getMouseListeners();
    // Scanning from the end returns the last matching listener in the array, or null when none
    // matches.
    for (int i = all.length - 1; i >= 0; i--) {
      if (all[i] instanceof ComponentMouseHandler) return (ComponentMouseHandler) all[i];
    }
    return null;
  }

  /** The button the help tour highlights for a step key; null for a null or unknown key. */
  public AbstractButton findButton(byte[][] key) {
    // Keys are matched by identity: only the same StringKeys array that was used to build the
    // menus finds a button, and an equal copy gives null.
    return key == null ? null : tourButtons.get(key);
  }
}
