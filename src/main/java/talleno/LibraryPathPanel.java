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
  extends SubSheet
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
    String displayString = FileUtil.resolveFile(FileUtil.baseDirectory, "harmonized_library").getAbsolutePath();
    this.targetField = new EditableField(displayString, container, layout);
    this.firstCheckBox = new JCheckBox(Localizer.shiftChars(OptionTexts.logOptionLabels[kind]), false);
    this.secondCheckBox = new JCheckBox(Localizer.shiftChars(OptionTexts.secondOptionLabel), false);
    LibraryPathListener listener = new LibraryPathListener(this, (byte)0);
    
    this.browseButton = new ActionButton(SchematicPart.textFor(this.strings.startButtonText, kind));
    this.browseButton.setHorizontalAlignment(0);
    this.browseButton.setFont(new Font(this.browseButton.getFont().getFontName() + "", 1, this.browseButton.getFont().getSize()));
    this.browseButton.setToolTipText(SchematicPart.textFor(this.strings.startButtonToolTip, kind));
    this.browseButton.setPreferredSize(BaseDialog2.buttonSize);
    this.browseButton.addMouseListener(listener);
    LinkLabel.styleStartButton(this.browseButton);
    this.autoSearchButton = new ActionButton("auto search");
    LinkLabel.styleSearchButton(this.autoSearchButton);
    this.autoSearchButton.addMouseListener(listener);
    
    this.statusField = new PathTextField("");
    this.statusField.setPreferredSize(BaseDialog2.buttonSize);
    this.statusField.setEditable(false);
    this.statusField.setBackground(null);
  }
  
  public final void layoutComponents(Container container, SpringLayout layout, byte language)
  {
    this.kind = language;
    
    DefaultStrings defaults = new DefaultStrings();
    String bodyText = Localizer.localizeFor((byte)1, defaults, language);
    InfoPanel sourceHeader;
    SchematicPart.addAnchorTopLeft(sourceHeader = new InfoPanel(bodyText, Localizer.localizeFor((byte)2, defaults, language), (byte)0), container, layout);
    // the total height is accumulated to size the container at the end
    int barrierY = 4 + (sourceHeader.getPreferredSize().height + 2);
    
    SchematicPart.addAnchorRightOf(this.autoSearchButton, sourceHeader, container, layout);
    layout.putConstraint("South", this.autoSearchButton, 0, "North", this.sourceField.getTopComponent());
    this.sourceField.placeBelow(sourceHeader);
    
    barrierY += this.sourceField.height + 2;
    
    String s = Localizer.localizeFor((byte)4, defaults, language);
    InfoPanel targetHeader;
    SchematicPart.addAnchorBelowOffset(targetHeader = new InfoPanel(s, Localizer.localizeFor((byte)5, defaults, language), (byte)0), this.sourceField.getBottomComponent(), container, layout, 10);
    barrierY += 10 + targetHeader.getPreferredSize().height;
    
    this.targetField.placeBelow(targetHeader);
    
    barrierY += this.targetField.height + 2;
    
    JLabel labelComponent;
    SchematicPart.addAnchorBelowOffset(labelComponent = new JLabel(StringTables.decodeText(StringTables.optionsText, language)), this.targetField.getBottomComponent(), container, layout, 10);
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
