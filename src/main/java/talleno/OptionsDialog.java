/*
 * Builds a dialog of on/off rows, one per FrameTextToggle constant, each starting from its stored
 * preference. Below them come a save button, a hidden status field, and close and help buttons.
 * The rows are kept in an array indexed by each constant's ordinal, which isToggleOn reads. Saving
 * is delegated to a ToggleListener that receives this dialog.
 */
package talleno;


import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import app.library.ActionButton;
import app.library.ComponentRow;
import app.library.InfoPanel;
import app.library.LinkLabel;
import app.library.PathTextField;
import app.library.SchematicPart;
import app.library.Settings;

public final class OptionsDialog extends ScrollableDialog {

	OptionsTexts texts = new OptionsTexts();
	/**
	 * Sized from the enum, so ordinal indexing here, in the loop below and in isToggleOn always
	 * lines up.
	 */
	private ComponentRow[] toggles = new ComponentRow[FrameTextToggle.values().length];
	final PathTextField statusField;

	/**
	 * Returns the row's current selection, not the stored preference.
	 */
	public final boolean isToggleOn(final FrameTextToggle type) {

		return toggles[type.ordinal()].selected;
	}

	public OptionsDialog() {

		super(300,250);

		JLabel toggleLabel = new InfoPanel(texts.getString((byte) 4),texts.getString((byte) 5), (byte) 1);
		
		SchematicPart.addAnchorTopLeft(toggleLabel, contents, contentLayout);
		SchematicPart.anchorRightEdge(toggleLabel, contents, contentLayout, 2);

		// each toggle is placed below the previous one
		for (byte i = 0; i < FrameTextToggle.values().length; i++) {

			// Row i takes its label from text index i, the same number as the constant's ordinal,
			// so the toggle labels use the lowest text indices.
			final ComponentRow toggle = new ComponentRow(texts.getString(i), true);
			toggle.setSelected(Settings.get(FrameTextToggle.values()[i].preference()));

			toggle.addBelow(toggleLabel, contents, contentLayout);

			SchematicPart.anchorRightEdge(toggle.control, contents, contentLayout, 2);

			// Moving the anchor to this row's label makes the next row sit beneath it, and after
			// the loop the save button does too. With no constants, the save button sits under the
			// info panel.
			toggleLabel = toggle.label;
			toggles[i] = toggle;
		}

		// save toggle action
		final ToggleListener toggleAction = new ToggleListener(this);
		final ActionButton saveBtn = new ActionButton(texts.getString((byte) 6));
		saveBtn.setPreferredSize(wideButtonSize);
		saveBtn.setHorizontalAlignment(SwingConstants.CENTER);
		saveBtn.addMouseListener(toggleAction);
		LinkLabel.styleAsPrimary(saveBtn);

		SchematicPart.addAnchorBelow(saveBtn, toggleLabel, contents, contentLayout);
		SchematicPart.anchorRightEdge(saveBtn, contents, contentLayout, 2);

		statusField = new PathTextField(" ");
		statusField.setOpaque(true);
		// Starts hidden with a single space as text and stays hidden until made visible elsewhere.
		statusField.setVisible(false);

		SchematicPart.addAnchorBelow(statusField, saveBtn, contents, contentLayout);
		SchematicPart.anchorRightEdge(statusField, contents, contentLayout, 2);

		buttonPanel.setPreferredSize(wideButtonSize);

		final JButton helpBtn;
		final JButton closeBtn = new JButton(texts.getString((byte) 8));
		closeBtn.addMouseListener(new CloseDialogListener(this));
		LinkLabel.styleAsSecondary(closeBtn);
		SchematicPart.addAnchorTopLeft(closeBtn, buttonPanel, buttonLayout);
		SchematicPart.anchorSameBottom(closeBtn, buttonPanel, buttonLayout);

		helpBtn = new JButton(texts.getString((byte) 7));
		// The help page name comes from text index 9 rather than a fixed string.
		helpBtn.addMouseListener(new OpenHelpListener(texts.getString((byte) 9)));
		LinkLabel.styleAsSecondary(helpBtn);
		SchematicPart.addAnchorRightOf(helpBtn, closeBtn, buttonPanel, buttonLayout);
		SchematicPart.anchorSameBottom(helpBtn, closeBtn, buttonLayout);
	}
}
