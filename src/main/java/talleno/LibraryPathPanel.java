package talleno;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SpringLayout;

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
  final JCheckBox firstCheckBox;
  final JCheckBox secondCheckBox;
  public final PathTextField statusField;
  final ActionButton browseButton;
  final ActionButton autoSearchButton;
  public File selectedFile = null;
  byte kind;
  public boolean symbolDirSet = false;
  
  public LibraryPathPanel(Container container, SpringLayout layout, byte kind)
  {
    this.kind = kind;
    this.sourceField = new EditableField("", container, layout);
    
    new SymbolDirFinder(this).start();
    String displayString = FileUtil.resolveFile(FileUtil.baseDir, "harmonized_library").getAbsolutePath();
    this.targetField = new EditableField(displayString, container, layout);
    this.firstCheckBox = new JCheckBox(LocalizedTexts.shiftChars(OptionTexts.logOptionLabels[kind]), false);
    this.secondCheckBox = new JCheckBox(LocalizedTexts.shiftChars(OptionTexts.secondOptionLabel), false);
    LibraryPathListener listener = new LibraryPathListener(this, (byte)0);
    
    this.browseButton = new ActionButton(SchematicPart.decodeTable(this.strings.startButtonText, kind));
    this.browseButton.setHorizontalAlignment(0);
    this.browseButton.setFont(new Font(this.browseButton.getFont().getFontName() + "", 1, this.browseButton.getFont().getSize()));
    this.browseButton.setToolTipText(SchematicPart.decodeTable(this.strings.startButtonToolTip, kind));
    this.browseButton.setPreferredSize(ScrollableDialog.buttonSize);
    this.browseButton.addMouseListener(listener);
    LinkLabel.styleAsPrimary(this.browseButton);
    this.autoSearchButton = new ActionButton("auto search");
    LinkLabel.styleAsSecondary(this.autoSearchButton);
    this.autoSearchButton.addMouseListener(listener);
    
    this.statusField = new PathTextField("");
    this.statusField.setPreferredSize(ScrollableDialog.buttonSize);
    this.statusField.setEditable(false);
    this.statusField.setBackground(null);
  }
  
  public final void layoutComponents(Container container, SpringLayout layout, byte language)
  {
    this.kind = language;
    
    DefaultStrings defaults = new DefaultStrings();
    String bodyText = LocalizedTexts.localizeFor((byte)1, defaults, language);
    InfoPanel sourceHeader;
    SchematicPart.addAnchorTopLeft(sourceHeader = new InfoPanel(bodyText, LocalizedTexts.localizeFor((byte)2, defaults, language), (byte)0), container, layout);
    // the total height is accumulated to size the container at the end
    int barrierY = 4 + (sourceHeader.getPreferredSize().height + 2);
    
    SchematicPart.addAnchorRightOf(this.autoSearchButton, sourceHeader, container, layout);
    layout.putConstraint("South", this.autoSearchButton, 0, "North", this.sourceField.getLabel());
    this.sourceField.placeComponents(sourceHeader);
    
    barrierY += this.sourceField.totalHeight + 2;
    
    String s = LocalizedTexts.localizeFor((byte)4, defaults, language);
    InfoPanel targetHeader;
    SchematicPart.addAnchorBelowOffset(targetHeader = new InfoPanel(s, LocalizedTexts.localizeFor((byte)5, defaults, language), (byte)0), this.sourceField.getPathField(), container, layout, 10);
    barrierY += 10 + targetHeader.getPreferredSize().height;
    
    this.targetField.placeComponents(targetHeader);
    
    barrierY += this.targetField.totalHeight + 2;
    
    JLabel labelComponent;
    SchematicPart.addAnchorBelowOffset(labelComponent = new JLabel(StringTables.decodeText(StringTables.optionsText, language)), this.targetField.getPathField(), container, layout, 10);
    barrierY += 10 + labelComponent.getPreferredSize().height;
    
    SchematicPart.addAnchorBelow(this.firstCheckBox, labelComponent, container, layout);
    barrierY += this.firstCheckBox.getPreferredSize().height + 2;
    
    SchematicPart.addAnchorRightOfOffset(this.secondCheckBox, this.firstCheckBox, container, layout, 10);
    
    layout.putConstraint("East", this.browseButton, -2, "East", container);
    
    barrierY += this.browseButton.getPreferredSize().height + 2;
    
    SchematicPart.addAnchorBelow(this.browseButton, this.firstCheckBox, container, layout);
    
    barrierY += this.statusField.getPreferredSize().height + 2;
    
    SchematicPart.addAnchorBelow(this.statusField, this.browseButton, container, layout);
    layout.putConstraint("East", this.statusField, 0, "East", this.browseButton);
    
    container.setPreferredSize(new Dimension(300, barrierY));
  }
}
