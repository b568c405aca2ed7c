package talleno;

import java.awt.Dimension;

/** common sizes for dialogs and controls. */
public interface DialogSizes
 {
/** common sizes for buttons */
Dimension smallButtonSize   =new Dimension( 50, 30);
Dimension mediumButtonSize  =new Dimension( 80, 30);
Dimension wideButtonSize    =new Dimension(120, 30);
Dimension extraWideButtonSize =new Dimension(180, 30);
Dimension compactButtonSize =new Dimension( 60, 30);

/**
 * Size used by ScrollableDialog and LayoutFrame when none is given: 300 wide, 480 high.
 */
Dimension DEFAULT_DIALOG_SIZE  =new Dimension(300, 480);

/** sizes of controls, labels and button rows in the dialogs */
Dimension buttonSize        =new Dimension( 70, 25);
Dimension fieldSize         =new Dimension(300, 25);
Dimension labelSize         =new Dimension(200, 25);
Dimension controlSize       =new Dimension(150, 25);
Dimension secondarySize     =new Dimension(100, 25);
/** width of the file chooser's entry list; height of a dialog's button row */
Dimension listSize          =new Dimension(400, 300);
Dimension size              =new Dimension(300, 35);

}//end of interface
