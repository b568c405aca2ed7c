/*
 * Holds the widgets for choosing a source library folder and a target folder, plus log and
 * import-all options, a start button and a read-only status field. The constructor hands the
 * caller's container and layout to both path fields and starts a SymbolDirFinder to fill the
 * source path in the background. The target defaults to a harmonized_library folder under the base
 * directory. layoutComponents then anchors everything top-down and sums the preferred heights to
 * size the container. HarmonizeThread reads the fields and writes selectedFile and symbolDirSet
 * back.
 */
package talleno;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

import app.library.ActionButton;
import app.library.EditableField;
import app.library.FileUtil;
import app.library.InfoPanel;
import app.library.LinkLabel;
import app.library.PathTextField;
import app.library.SchematicPart;
import circuit.render.Labels;
import circuit.render.StringTables;

public final class LibraryPathPanel
{
  private final Labels strings = new Labels();
  final EditableField sourceField;
  public final EditableField targetField;
  final JCheckBox logCheckBox;
  final JCheckBox importAllCheckBox;
  public final PathTextField statusField;
  final ActionButton startButton;
  final ActionButton autoSearchButton;
  /**
   * Set by HarmonizeThread to the target folder after a successful transfer, and null until then.
   */
  public File selectedFile = null;
  /**
   * Current UI language, refreshed by layoutComponents and passed by HarmonizeThread to the
   * transfer check.
   */
  byte language;
  /**
   * Set by HarmonizeThread when setting the symbol directory succeeds for one of its first two
   * results.
   */
  public boolean symbolDirSet = false;
  
  public LibraryPathPanel(Container container, SpringLayout layout, byte language)
  {
    this.language = language;
    this.sourceField = new EditableField("", container, layout);
    
    // The finder runs concurrently and fills sourceField only while it is blank, so it must start
    // after sourceField exists.
    new SymbolDirFinder(this).start();
    String targetPath = FileUtil.resolveFile(FileUtil.baseDir, "harmonized_library").getAbsolutePath();
    this.targetField = new EditableField(targetPath, container, layout);
    this.logCheckBox = new JCheckBox(LocalizedTexts.shiftChars(OptionTexts.logOptionLabels[language]), false);
    this.importAllCheckBox = new JCheckBox(LocalizedTexts.shiftChars(OptionTexts.secondOptionLabel), false);
    LibraryPathListener listener = new LibraryPathListener(this);
    
    this.startButton = new ActionButton(SchematicPart.decodeTable(this.strings.startButtonText, language));
    this.startButton.setHorizontalAlignment(SwingConstants.CENTER);
    this.startButton.setFont(new Font(this.startButton.getFont().getFontName(), Font.BOLD, this.startButton.getFont().getSize()));
    this.startButton.setToolTipText(SchematicPart.decodeTable(this.strings.startButtonToolTip, language));
    this.startButton.setPreferredSize(ScrollableDialog.buttonSize);
    this.startButton.addMouseListener(listener);
    LinkLabel.styleAsPrimary(this.startButton);
    this.autoSearchButton = new ActionButton("auto search");
    LinkLabel.styleAsSecondary(this.autoSearchButton);
    this.autoSearchButton.addMouseListener(listener);
    
    this.statusField = new PathTextField("");
    this.statusField.setPreferredSize(ScrollableDialog.buttonSize);
    this.statusField.setEditable(false);
    this.statusField.setBackground(null);
  }
  
  /**
   * Places the rows in order from the source header down to the status field, adding each row's
   * preferred height plus spacing. Example: a 30 px source header gives a height of 4 + 32 = 36
   * before the source field is added.
   */
  public final void layoutComponents(Container container, SpringLayout layout, byte language)
  {
    this.language = language;
    
    DefaultStrings defaults = new DefaultStrings();
    String sourceInfo = LocalizedTexts.localizeFor((byte)1, defaults, language);
    InfoPanel sourceHeader;
    SchematicPart.addAnchorTopLeft(sourceHeader = new InfoPanel(sourceInfo, LocalizedTexts.localizeFor((byte)2, defaults, language), (byte)0), container, layout);
    // the total height is accumulated to size the container at the end
    int height = 4 + (sourceHeader.getPreferredSize().height + 2);
    
    SchematicPart.addAnchorRightOf(this.autoSearchButton, sourceHeader, container, layout);
    // Pinning the button's bottom to the source field's label keeps it in the gap above the field,
    // to the right of the header.
    layout.putConstraint("South", this.autoSearchButton, 0, "North", this.sourceField.getLabel());
    this.sourceField.placeComponents(sourceHeader);
    
    height += this.sourceField.totalHeight + 2;
    
    String targetInfo = LocalizedTexts.localizeFor((byte)4, defaults, language);
    InfoPanel targetHeader;
    SchematicPart.addAnchorBelowOffset(targetHeader = new InfoPanel(targetInfo, LocalizedTexts.localizeFor((byte)5, defaults, language), (byte)0), this.sourceField.getPathField(), container, layout, 10);
    height += 10 + targetHeader.getPreferredSize().height;
    
    this.targetField.placeComponents(targetHeader);
    
    height += this.targetField.totalHeight + 2;
    
    JLabel optionsLabel;
    SchematicPart.addAnchorBelowOffset(optionsLabel = new JLabel(StringTables.decodeText(StringTables.optionsText, language)), this.targetField.getPathField(), container, layout, 10);
    height += 10 + optionsLabel.getPreferredSize().height;
    
    SchematicPart.addAnchorBelow(this.logCheckBox, optionsLabel, container, layout);
    height += this.logCheckBox.getPreferredSize().height + 2;
    
    // The import-all box shares the log box's row, so it adds no height.
    SchematicPart.addAnchorRightOfOffset(this.importAllCheckBox, this.logCheckBox, container, layout, 10);
    
    layout.putConstraint("East", this.startButton, -2, "East", container);
    
    height += this.startButton.getPreferredSize().height + 2;
    
    // The start button sits below the log box, 2 pixels inside the container's right edge, and the
    // status field below it shares that right edge.
    SchematicPart.addAnchorBelow(this.startButton, this.logCheckBox, container, layout);
    
    height += this.statusField.getPreferredSize().height + 2;
    
    SchematicPart.addAnchorBelow(this.statusField, this.startButton, container, layout);
    layout.putConstraint("East", this.statusField, 0, "East", this.startButton);
    
    // Only the height comes from the contents, while the width stays fixed at 300.
    container.setPreferredSize(new Dimension(300, height));
  }
}
