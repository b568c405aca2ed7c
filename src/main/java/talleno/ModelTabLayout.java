package talleno;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;

import app.library.ComponentEntry;

/** sizes and layout of the model chooser's tabs. */
final class ModelTabLayout
{
	/** a cell for a short name, a cell for a long name */
	static final Dimension tabSize = new Dimension(100, 30), wideSize = new Dimension(200, 30);
	/** a cell of the component list and of the buttons */
	static final Dimension defaultCellSize = new Dimension(100, 30), buttonSize = new Dimension(100, 30);

	/** stacks one text area for each library section under the combo box, each under a button named
	 * after its section that shows the area's text in a bigger window */
	static JTextArea[] createTextAreas(SpringLayout layout, JPanel panel, Dimension size, JComboBox above)
	{
		// One area and one button per section name, so the section array given to joinLines must
		// have this same length and order.
		JTextArea[] areas = new JTextArea[ComponentEntry.sectionNames.length];
		JButton[] buttons = new JButton[areas.length];
		// The listener gets both arrays, so button i and area i must keep the same index.
		TextViewListener listener = new TextViewListener(areas, buttons);
		for (int i = 0; i < areas.length; i++)
		{
			JButton label = buttons[i] = new JButton(ComponentEntry.sectionNames[i]);
			label.addMouseListener(listener);
			label.setPreferredSize(tabSize);
			panel.add(label);
			// Rows are 130 apart: i = 2 starts at 4 + 2 * 130 = 264 below the combo. A scroll pane
			// taller than 100 therefore runs into the next button.
			layout.putConstraint(SpringLayout.NORTH, label, 4 + i * (tabSize.height + 100), SpringLayout.SOUTH, above);
			layout.putConstraint(SpringLayout.WEST, label, 2, SpringLayout.WEST, panel);
			areas[i] = new JTextArea();
			JScrollPane scroll = new JScrollPane(areas[i]);
			scroll.setPreferredSize(size);
			panel.add(scroll);
			layout.putConstraint(SpringLayout.NORTH, scroll, 0, SpringLayout.SOUTH, label);
			layout.putConstraint(SpringLayout.WEST, scroll, 2, SpringLayout.WEST, panel);
			layout.putConstraint(SpringLayout.EAST, scroll, -2, SpringLayout.EAST, panel);
		}
		return areas;
	}

	/** @return the sections as one library entry, each between its open and close tag */
	static String joinLines(String[] sections)
	{
		StringBuilder text = new StringBuilder("<Component>\n");
		// Section i is wrapped in tag i; an empty array gives only the outer Component tags.
		for (int i = 0; i < sections.length; i++)
			text.append(ComponentEntry.openTag(i)).append('\n').append(sections[i]).append('\n').append(ComponentEntry.closeTag(i)).append('\n');
		return text.append("</Component>\n").toString();
	}
}
