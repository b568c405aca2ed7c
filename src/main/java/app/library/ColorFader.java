package app.library;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public final class ColorFader extends Thread
{
	// members
	private JComponent component;
	private Color endColor;
	private int mode;

	// controls
	public int timeoutMillis;
	private int stepDelay;
	private int steps;

	private ColorFader (JComponent comp, int fadeMode, Color color, int timeout)
	{
		component = comp;
		endColor = color;
		mode = 1;
		timeoutMillis = -1;
		stepDelay = 100;
		steps = 20;
	}
	public ColorFader (JComponent component, Color color)
	{
		this (component, 1, color, -1);
	}

	// interface Runnable
	@Override
	public final void run()
	{
		// retrieve current color: background in mode 1, foreground in mode 2
		Color startColor;
		if (mode == 1)
			startColor = component.getBackground();
		else if (mode == 2)
			startColor = component.getForeground();
		else
			throw new IllegalArgumentException();

		// do the internal fill assume opaque
		boolean wasOpaque = component.isOpaque();
		if (!wasOpaque)
			SwingUtilities.invokeLater (() -> component.setOpaque (true));

		// pulse the color until the timeout passes (forever if negative)
		long timeStart = System.currentTimeMillis();
		long time = timeStart;
		boolean towardsEnd = true;

		while (((timeoutMillis < 0) || (timeoutMillis > time - timeStart)))
		{
			// step from start to end (or back to start)
			for (int i = (towardsEnd) ? 0 : steps; (i >= 0) && (i <= steps); i = (towardsEnd) ? i + 1 : i - 1)
			{
				// reference weighted between these two
				int r = (startColor.getRed() * (steps - i) + endColor.getRed() * i) / steps;
				int g = (startColor.getGreen() * (steps - i) + endColor.getGreen() * i) / steps;
				int b = (startColor.getBlue() * (steps - i) + endColor.getBlue() * i) / steps;
				int a = (startColor.getAlpha() * (steps - i) + endColor.getAlpha() * i) / steps;

				// modify component color
				applyColor (new Color (r, g, b, a));
				try
				{
					sleep (stepDelay);
				}
				catch (InterruptedException e)
				{
					// an interrupt stops the fader
					timeoutMillis = 0;
					break;
				}
			}
			towardsEnd = !towardsEnd;
			time = System.currentTimeMillis();
		}

		// restore initial color
		applyColor (startColor);		

		// restore initial opaqueness
		SwingUtilities.invokeLater (() -> component.setOpaque (wasOpaque));
	}
	// the component is changed on the event thread, as Swing asks
	private void applyColor (Color color)
	{
		if (mode == 1)
			SwingUtilities.invokeLater (() -> component.setBackground (color));
		else if (mode == 2)
			SwingUtilities.invokeLater (() -> component.setForeground (color));
		else
			throw new IllegalArgumentException();
	}

}
