package talleno;

import java.awt.Component;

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

public final class OptionsDialog extends BaseDialog2 {

	OptionsTexts texts = new OptionsTexts();
	private ComponentRow[] toggles = new ComponentRow[FrameTextToggle.values().length];
	final PathTextField statusField;

	public final boolean isToggleOn(final FrameTextToggle type) {

		return toggles[type.ordinal()].selected;
	}

	public OptionsDialog() {

		super(300,250);

		JLabel toggleLabel = new InfoPanel(texts.textOf(texts.keyOf((byte) 4)),texts.textOf(texts.keyOf((byte) 5)), (byte) 1);
		
		SchematicPart.addAnchorTopLeft(toggleLabel, contents, contentLayout);
		SchematicPart.anchorRightEdge(toggleLabel, contents, contentLayout, 2);

		// each toggle is placed below the previous one
		for (byte i = 0; i < FrameTextToggle.values().length; i++) {

			final ComponentRow toggle = new ComponentRow(texts.labelOf(i), true);
			toggle.setSelected(Settings.get(FrameTextToggle.values()[i].preference()));

			toggle.addBelow(toggleLabel, contents, contentLayout);

			SchematicPart.anchorRightEdge(toggle.control, contents, contentLayout, 2);

			toggleLabel = toggle.label;
			toggles[i] = toggle;
		}

		// save toggle action
		final ToggleListener toggleAction = new ToggleListener(this);
		final ActionButton saveBtn = new ActionButton(texts.labelOf((byte) 6));
		saveBtn.setPreferredSize(BUTTON_SIZE);
		saveBtn.setHorizontalAlignment(SwingConstants.CENTER);
		saveBtn.addMouseListener(toggleAction);
		LinkLabel.styleAction(saveBtn);

		SchematicPart.addAnchorBelow(saveBtn, toggleLabel, contents, contentLayout);
		SchematicPart.anchorRightEdge(saveBtn, contents, contentLayout, 2);

		statusField = new PathTextField(" ");
		statusField.setOpaque(true);
		statusField.setVisible(false);

		SchematicPart.addAnchorBelow(statusField, saveBtn, contents, contentLayout);
		SchematicPart.anchorRightEdge(statusField, contents, contentLayout, 2);

		buttonPanel.setPreferredSize(BUTTON_SIZE);

		final JButton helpBtn;
		final JButton closeBtn = new JButton(texts.labelOf((byte) 8));
		closeBtn.addMouseListener(new CloseDialogListener(this));
		LinkLabel.styleClose(closeBtn);
		SchematicPart.addAnchorTopLeft(closeBtn, buttonPanel, buttonLayout);
		SchematicPart.anchorSameBottom((Component) closeBtn, (Component) buttonPanel, buttonLayout);

		helpBtn = new JButton(texts.labelOf((byte) 7));
		helpBtn.addMouseListener(new OpenHelpListener(texts.labelOf((byte) 9)));
		LinkLabel.styleHelp(helpBtn);
		SchematicPart.addAnchorRightOf(helpBtn, closeBtn, buttonPanel, buttonLayout);
		SchematicPart.anchorSameBottom((Component) helpBtn, (Component) closeBtn, buttonLayout);
	}
}
