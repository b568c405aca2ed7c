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
 * Size used by BaseDialog2 and LayoutFrame when none is given: 300 wide, 480 high.
 */
Dimension DEFAULT_DIALOG_SIZE  =new Dimension(300, 480);

}//end of interface
