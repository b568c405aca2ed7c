/*
 * Base mouse listener that paints a component in the hover colour while the pointer is over it and
 * resets it when the pointer leaves. Its click, press and release handlers do nothing, and
 * subclasses override them.
 */
package talleno;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import app.library.SchematicPart;
import app.library.Settings;

public class HoverHighlightListener implements MouseListener
{
  @Override
  public void mouseClicked(MouseEvent e) 
  { 
  }
  @Override
  public void mouseEntered(MouseEvent e)
  { 
    highlight(e.getComponent());
  }
  @Override
  public void mouseExited(MouseEvent e)
  { 
    unhighlight(e.getComponent());
  }
  @Override
  public void mousePressed(MouseEvent e)
  { 
  }
  @Override
  public void mouseReleased(MouseEvent e)
  { 
  }
  public static void highlight(Component b)
  {
	  // Components showing Settings.selectedColor keep it. The check compares references, so an
	  // equal but distinct Color object is still overwritten.
	  if(b.getBackground() != Settings.selectedColor)
	  {
		  b.setBackground(Settings.hoverColor);
		  // The foreground becomes whichever of white or black SchematicPart picks as contrasting
		  // with the hover colour.
		  b.setForeground(SchematicPart.contrastingColorFrom(Settings.hoverColor,
				  new Color[] {Color.white, Color.black}));
		  b.repaint();
	  }
  }
  public static void unhighlight(Component b)
  {
	  if(b.getBackground() != Settings.selectedColor)
	  {
		  // Null colours make the component inherit its parent's colours again.
		  b.setBackground(null);
		  b.setForeground(null);
		  b.repaint();
	  }
  }
}
