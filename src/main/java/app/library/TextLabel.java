package app.library;

import java.awt.Dimension;

import javax.swing.JTextArea;

/**
 * A read-only, word-wrapping text area whose rows and columns come from its text.
 */
public final class TextLabel extends JTextArea {

public TextLabel(String txt) {
    super(txt);
    this.setBackground(null);
    this.setEditable(false);
    this.setLineWrap(true);
    this.setWrapStyleWord(true);
    // Rows are the line count and columns are the longest line's char count, e.g. "ab\ncde" gives
    // 2 rows and 3 columns.
    int[] txtSize=measureText();
    this.setRows(txtSize[0]);
    this.setColumns(txtSize[1]);
    this.addMouseListener(new TextContextMenu(this));
}

/**
 * Finds the size of the text in this top-Level textArea.
 * @return an int-array with these values: linecount, number of chars in longest line, index of this longest line
 */
private int[] measureText(){
    int maxLinelength=0;
    int maxLineIndex=0;
    String txt=this.getText();
    // split drops trailing empty strings, so "a\n\n" counts as one line.
    String[]lines=txt.split("\n");
    for (int i=0; i<lines.length; i++) {
        int len=lines[i].length();
        // On a tie the first longest line is kept.
        if (len>maxLinelength) {
            maxLinelength=len;
            maxLineIndex=i;
        }
    }
    return new int[]{lines.length,maxLinelength,maxLineIndex};
}
/**
 * Finds the size of the text in this top-Level textArea.
 * @return an int-array with these values: width and height
 */
public final int[] getTextSize(){
    int[] stats=measureText();
    String[] lines=this.getText().split("\n");
    int[] rcSize=new int[2];
    String longestLine=lines[stats[2]];
    // Width comes from the line with the most chars, which need not be the widest in pixels.
    // Height is line height times line count.
    rcSize[0]=this.getFontMetrics(this.getFont()).stringWidth(longestLine);
    rcSize[1]=this.getFontMetrics(this.getFont()).getHeight()*stats[0];
    return rcSize;
}
public final Dimension getTextDimension(){
    int[] rcSize=this.getTextSize();
    return new Dimension(rcSize[0], rcSize[1]);
}


}
