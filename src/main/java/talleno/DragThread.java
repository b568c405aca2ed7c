package talleno;

import app.library.AppState;
import app.library.Circuit;
import app.library.DrawingScale;
import app.library.ProjectController;
import app.library.SchematicPart;
import circuit.render.ColorScheme;
import circuit.render.CircuitCanvas;

/**
 * Überwacht die Dauer eines Mausdrucks. Ein kurzer Druck öffnet das Element,
 * ein langer verschiebt es.
 */
public final class DragThread extends Thread {

	
	
	/**
	 * Solange "true", läuft die Schleife in run().
	 */
	private volatile boolean running = true;
	
	
	
	/**
	 * Zeitpunkt des Mausdrucks in Millisekunden.
	 */
	private long pressTime;
	
	
	
	/**
	 * Das Element unter dem Mauszeiger beim Druck, ggf. <b>null</b>.
	 */
	private SchematicPart target;
	
	
	
	/**
	 * Gibt an, ob das Element bei langem Druck ausgewählt und verschoben wird.
	 */
	private boolean dragEnabled;
	
	
	
	/**
	 * Die Koordinaten des Mausdrucks.
	 */
	private int[] startPoint;
	
	
	
	/**
	 * Speichert die Daten des Mausdrucks und den Zeitpunkt.
	 * 
	 * @param target -das Element unter dem Mauszeiger
	 * @param dragEnabled -ob das Element verschoben werden darf
	 * @param startPoint -die Koordinaten des Mausdrucks
	 */
	public DragThread(final SchematicPart target,
						boolean dragEnabled,
						int[] startPoint) {
		super();
		this.target = target;
		this.dragEnabled = dragEnabled;
		this.startPoint = startPoint;
		pressTime = System.currentTimeMillis();
	}
	
	
	
	/**
	 * Wählt das Element nach 500 ms aus, sofern verschoben werden darf.
	 */
	@Override
	public final void run() {
		while (running) {
			// Once 500 ms have passed, selection is set again on each 100 ms poll until finishDrag
			// stops the loop.
			if ((System.currentTimeMillis() - pressTime) >= 500) {
				if (dragEnabled) CircuitCanvas.setSelected(target);
			}
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				// An interrupt ends the drag without coordinates. For a long press, moveComponent
				// then gets null, and its catch absorbs the failure.
				this.finishDrag(null);
			}
		}
	}

	
	
	
	
	/**
	 * Beendet den Thread. Nach mehr als 500 ms wird das Element verschoben
	 * (falls erlaubt), sonst im Basepanel geöffnet.
	 * 
	 * @param endPoint -die Koordinaten beim Loslassen
	 */
	final void finishDrag(int[] endPoint) {
		running = false;
		long pressDuration = System.currentTimeMillis()-pressTime;
		
		// The element is deselected only if it is still the selected one, so a selection made
		// elsewhere is kept.
		if (CircuitCanvas.getSelectedElement() == this.target && this.target != null)
			CircuitCanvas.setSelected(null);
		
		// langer Druck: verschieben
		if (pressDuration > 500) {
			if (dragEnabled) {
				moveComponent(endPoint);
			}
		}
		// kurzer Druck: öffnen
		else {
			if (AppState.mainFrame.basePanel != null)
				AppState.mainFrame.basePanel.setComponent(target);
			else {
				System.err.println("can not open null");
			}
		}
	}

	
	
	
	/**
	 * Verschiebt das Bauteil um die skalierte Mausbewegung und zeichnet neu.
	 */
	private void moveComponent(int[] endPoint) {
		try {
			Circuit c = (Circuit)this.target;
			final int x2=endPoint[0], y2=endPoint[1];
			final int dx=x2 - startPoint[0];
			final int dy=y2 - startPoint[1];
			// The screen delta is scaled into model units, and the result is truncated by the int
			// cast. A 40 px move at scale 2 shifts the part by 20.
			final float scaledDx= dx/DrawingScale.getScaleX();
			final float scaledDy= dy/DrawingScale.getScaleY();
			c.setX((int)(c.position.x + scaledDx));
			c.setY((int)(c.position.y + scaledDy));
			
			AppState.mainFrame.basePanel.showAt(c.getSheet(), c.getPosition());
		}
		catch(ClassCastException e) {}
		catch(NullPointerException e) {}
		// This runs even when the move was skipped by a non-Circuit or null target, so the view is
		// always redrawn.
		ProjectController.renderBackground(ColorScheme.frameColor());
	}

}
