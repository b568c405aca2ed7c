package talleno;

import java.awt.Color;
import java.awt.Point;

import app.library.AppState;
import app.library.Circuit;
import app.library.CircuitElement;
import app.library.ColorModelPreference;
import app.library.Net;
import app.library.NetLabel;
import app.library.ProjectController;
import app.library.SchematicComponent;
import app.library.SchematicPart;
import app.library.SubSheet;
import app.library.Settings;
import app.library.TextUtil;
import circuit.render.CircuitCanvas;
import circuit.render.ColorScheme;

/**
 * Verfolgt den Mauszeiger über der Zeichenfläche, hebt Leitungen und
 * Bauteile darunter hervor und setzt für Bauteile einen Tooltip. Läuft,
 * solange AppState.hoverThread auf diesen Thread verweist.
 */
public final class HoverThread extends Thread {
	
	
	/**
	 * Das hervorgehobene Objekt oder <b>null</b>.
	 */
	private Object hovered;
	
	/**
	 * Art der Hervorhebung: 0 keine, 1 Leitung, 2 Bauteil.
	 */
	private byte hoverKind;
	
	/**
	 * Die ursprüngliche Farbe einer hervorgehobenen Leitung als RGB-Werte.
	 */
	private int[] originalRgb;
	
	

	/**
	 * Erzeugt den Thread ohne Hervorhebung.
	 */
	public HoverThread()
	{
		hovered = null;
		hoverKind = 0;
		originalRgb = null;
	}
	
	
	
	/**
	 * @return die hervorgehobene Leitungszeichnung oder <b>null</b>
	 */
	public final Net getHoveredNet()
	{
		try {
			return (Net)hovered;
		} catch (Exception e) { return null; }
	}
	
	/**
	 * @return das hervorgehobene Bauteil oder <b>null</b>
	 */
	public final SchematicComponent getHoveredComponent() {
		try {
			return ((SchematicComponent)hovered);
		} catch (Exception e) { return null; }
	}
	
	
	
	/**
	 * @return die gespeicherte ursprüngliche Farbe
	 */
	final Color getOriginalColor() { return new Color(
			originalRgb[0], originalRgb[1], originalRgb[2]); }
	
	
	
	/**
	 * Prüft alle 100 ms die Mausposition und aktualisiert Hervorhebung und
	 * Tooltip. Am Ende werden beide zurückgesetzt.
	 */
	@Override
	public final void run() {
		ComponentMouseHandler listener = AppState.mainFrame.getMouseHandler();
		try {
			// The info position is converted only once, at thread start. Zone boundaries keep the
			// scroll state of that moment until the thread is restarted.
			int[] infoPosition = null; try { infoPosition=CircuitCanvas.getInfoPosition();
			infoPosition=listener.toModelCoords(infoPosition[0]+listener.canvas.originX, infoPosition[1]+listener.canvas.originY); }
			catch(Exception ex){}
			while (this==AppState.hoverThread)
			{
				// getMousePosition gives null while the pointer is outside the scroll pane.
				Point mousePosition = AppState.mainFrame.scrollPane.getMousePosition();
				int[] mousePoint = null;
				// The description setting is read on every cycle, so changes take effect while the
				// thread runs.
				byte descriptionMode = Settings.get(ColorModelPreference.DESCRIPTION_MODE);
				// bis zu fünf Versuche, die Mausposition zu lesen
				for (int attempt=0; attempt<5; attempt++)
				{ if (mousePoint!=null) break;
					try {
						mousePoint=(new int[]{mousePosition.x,mousePosition.y}); }
					catch(NullPointerException e)
					{ try {Thread.sleep(100);} catch(InterruptedException e2) { AppState.hoverThread = null; }
						mousePosition = AppState.mainFrame.scrollPane.getMousePosition(); } }
				if (mousePoint == null)
				{ try {Thread.sleep(100);} catch(InterruptedException e) { AppState.hoverThread = null; } }
				else if (listener == null) { AppState.hoverThread = null; }
				else {
					mousePoint=listener.toModelCoords(mousePoint[0], mousePoint[1]);
					// infoPosition may still be null if the initial lookup failed. hitZone then returns -1,
					// and the default branch clears the highlight.
					byte zone = listener.hitZone(mousePoint[0], mousePoint[1], infoPosition);
					switch (zone) {
					case 1:
						SchematicPart foundEntity = ComponentMouseHandler.findComponentAt(mousePoint[0],mousePoint[1]);
						if (foundEntity == null) { this.clearHover();
							AppState.mainFrame.scrollPane.setToolTipText(null);
						} else
						if (foundEntity !=  this.hovered)
						{
							CircuitElement cable = null;
							try { cable = (CircuitElement)foundEntity; } catch(Exception e) {}
							if (cable != null) {
								// Leitung
								AppState.mainFrame.scrollPane.setToolTipText(null);
								if (AppState.mainFrame.scrollPane.getToolTipText() != null)
									AppState.mainFrame.scrollPane.setToolTipText(null);
								if (cable.net != this.hovered)
								{
									this.clearHover();
									hovered= cable.net;
									hoverKind=(byte)1;
									// The original colour is saved before it is overwritten, so
									// clearHover can restore it.
									originalRgb = new int[] { 
											cable.net.color.getRed(), 
											cable.net.color.getGreen(), 
											cable.net.color.getBlue() }; 
									// The highlight colour is the canvas panel's background
									// colour. A null background leaves the wire unchanged.
									Color selectColor = AppState.mainFrame.controlPanel.canvasPanel.getBackground();
									if (selectColor!=null) cable.net.setColor(selectColor); }
							} else {
								// Bauteil
								SchematicComponent comp = null;
								try { comp = (SchematicComponent)foundEntity;} catch (Exception e) {}
								if (comp != null && comp != hovered) {
									this.clearHover();
									hovered = comp;
									hoverKind = 2;
									// A hovered component is shown by redrawing the background
									// instead of recolouring it.
									ProjectController.renderBackground(ColorScheme.frameColor());
									// Tooltips appear only when the description mode is above 2.
									if (descriptionMode>2) {
										String str = null;
										if (comp.hasValue())    { str = ((Circuit)comp).getDescription(true); }
										else if (comp.isNamed()) { str = ((NetLabel)comp).getName(); }
										else if (comp.isSubSheet())
										{
											str = ((SubSheet)comp).inner.file.getName();
										}
										if (str != null) { str = TextUtil.cleanText(str); }
										AppState.mainFrame.scrollPane.setToolTipText(str);
									}
								}
							}
						}
						break;
					default:
						this.clearHover();
					}
				}
				try {Thread.sleep(100);} catch(InterruptedException e) { AppState.hoverThread = null; }
			}
		} catch(Exception e) { e.printStackTrace(); }
		// The outer catch reports every exception, so this cleanup also runs after a failure.
		AppState.mainFrame.scrollPane.setToolTipText(null);
		this.clearHover();
	}
	
	
	
	/**
	 * Hebt die Hervorhebung auf: eine Leitung erhält ihre Farbe zurück, bei
	 * einem Bauteil wird neu gezeichnet.
	 */
	private void clearHover() {
		if (hoverKind==0) // 0: nichts hervorgehoben
		{
			if (hovered != null)
			{}
		}
		else if (hoverKind==1) // 1: Leitung
		{
			Net hoverWire = (Net)hovered;
			if (hoverWire != null) try {
				hoverWire.setColor(getOriginalColor()); }
			catch (Exception e) {}
		}
		else if (hoverKind==2) // 2: Bauteil
		{
			// A component highlight is undone by a redraw. A wire highlight is undone by restoring
			// the saved colour.
			SchematicComponent hoverComp = (SchematicComponent)hovered;
			if (hoverComp != null) {
			hovered = null;
			hoverKind= 0;
			ProjectController.renderBackground(ColorScheme.frameColor()); }
		}
		// All state is reset in every case, so a second call does nothing.
		hovered = null;
		hoverKind = 0;
		originalRgb = null;
	}
	
}
