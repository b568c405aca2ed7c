package talleno;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.JLabel;

import app.library.AppState;
import app.library.CircuitElement;
import app.library.Pin;
import app.library.SchematicComponent;
import app.library.SchematicPart;
import circuit.render.CircuitCanvas;

/**
 * Mausbehandlung der Zeichenfläche. Ermittelt die Leitungen und Bauteile
 * unter dem Mauszeiger, startet beim Betreten den HoverThread und beim
 * Drücken der Maustaste einen DragThread.
 */
public final class ComponentMouseHandler implements MouseListener {

	
	
	/**
	 * Wird von findComponentAt gesetzt: "true", wenn zuletzt ein Bauteil in
	 * seinem Bereich 2 getroffen wurde, sonst "false".
	 */
	private static boolean overComponent = false;
	
	
	
	/**
	 * Der beim letzten Mausdruck gestartete DragThread.
	 */
	private DragThread dragThread;
	
	

	/**
	 * Das Label, in dem die Zeichenfläche liegt.
	 */
	private JLabel canvasLabel;
	
	

	/**
	 * Die Zeichenfläche.
	 */
	CircuitCanvas canvas;
	
	
	
	/**
	 * Liefert das Ergebnis der letzten Suche in findComponentAt.
	 * 
	 * @return <b>true</b> oder <b>false</b>
	 */
	public static boolean isOverComponent() {
		return (overComponent);
	}
	
	
	
	/**
	 * Speichert das Label und die darin liegende Zeichenfläche; beide werden
	 * für die Umrechnung der Mauskoordinaten gebraucht.
	 * 
	 * @param canvasLabel : das Label um die Zeichenfläche
	 * @param canvas : die Zeichenfläche
	 */
	public ComponentMouseHandler(JLabel canvasLabel, 
			CircuitCanvas canvas) {
		super();
		this.canvasLabel = canvasLabel;
		this.canvas = canvas;
	}
	
	
	
	/**
	 * Ein Klick in den Bereich 2 öffnet bei vorhandener Ansicht den
	 * CurvesEditDialog.
 	 */
	@Override
	public final void mouseClicked(MouseEvent event) {
		// Only zone 2 reacts to a click, and only while a view is active. Zones 1, 3 and -1 do
		// nothing here because pressing and releasing the mouse already handle them.
		int[] point = toModelCoords(event.getX(), event.getY());
		// A null info position makes hitZone recompute the boundary from the current scroll and
		// canvas offsets on every click.
		byte zone = hitZone(point[0], point[1], null);
		switch (zone) {
		case 3 :
		case -1 :
			break;
		case 1 :
			break;
		case 2 :
			if (AppState.getActiveView() == null) break;
			new CurvesEditDialog().setVisible(true);
			break;
		}
	}
	
	
	
	/**
	 * Startet den HoverThread, sofern erlaubt und noch keiner läuft.
	 */
	@Override
	public final void mouseEntered(MouseEvent event) {
		// The two nested ifs mean a HoverThread starts only when AppState.hoverEnabled is true and no
		// thread is referenced yet, so re-entering never starts a second one.
		if (AppState.hoverEnabled)
		if (AppState.hoverThread == null)
		{
			// HoverThread loops only while AppState.hoverThread points to it, so storing the
			// reference here is what keeps it running.
			AppState.hoverThread  = new HoverThread();
			AppState.hoverThread.start();
		}
	}
	
	
	
	/**
	 * Beendet den HoverThread, indem die Referenz auf ihn gelöscht wird.
	 */
	@Override
	public final void mouseExited(MouseEvent event) {
		// Clearing the reference ends the HoverThread loop after its current 100 ms sleep. The
		// thread then removes the tooltip and the highlight itself.
		AppState.hoverThread = null;
	}
	
	
	
	/**
	 * Startet in den Bereichen 1 und -1 einen DragThread für das Element
	 * unter dem Mauszeiger.
	 */
	@Override
	public final void mousePressed(MouseEvent event) {
		int[] point = toModelCoords(event.getX(), event.getY());
		byte zone = hitZone(point[0], point[1], null);
		switch (zone) {
		case -1 :
		case 1 :
			// findComponentAt sets the static overComponent flag, so it must run before the flag
			// is handed to the DragThread as its drag permission.
			SchematicPart part = findComponentAt(point[0], point[1]);
			dragThread = new DragThread(part, overComponent, point);
			dragThread.start();
			break;
		case 2 : break;
		case 3 : break;
		}
	}
	
	
	
	/**
	 * Beendet in den Bereichen 1 und -1 den laufenden DragThread an der
	 * Loslass-Position.
	*/
	@Override
	public final void mouseReleased(MouseEvent event) {
		int[] point = toModelCoords(event.getX(), event.getY());
		byte zone = hitZone(point[0], point[1], null);
		switch (zone) {
		case -1 :
		case 1 :
			// Only a press in zone 1 or -1 creates dragThread, and each one is finished once.
			if (dragThread != null) dragThread.finishDrag(point);
			dragThread = null;
			break;
		case 2 : break;
		case 3 : break;
		}
	}
	
	
	
	/**
	 * Rechnet Mauskoordinaten in Koordinaten der Zeichnung um: Scrollposition
	 * addieren, den Rand zwischen Label und Zeichenfläche abziehen und die
	 * Verschiebung der Zeichenfläche berücksichtigen.
	 * 
	 * @param x
	 * @param y
	 * @return die umgerechneten Koordinaten {x, y}
	 */
	public final int[] toModelCoords(int x, int y) {
		final Point scroll;
		final int offsetX;
		final int offsetY;
		scroll = AppState.mainFrame.scrollPane.getViewport().getViewPosition();
		// The canvas sits centred in the label, so half of the spare space lies on each side. For
		// example, a label 500 wide around a canvas 400 wide gives 50. Mouse x 60 with no
		// scrolling then maps to 10 before the canvas shift is added.
		offsetX = (canvasLabel.getWidth()  - canvas.getWidth()) /2;
		offsetY = (canvasLabel.getHeight() - canvas.getHeight())/2;
		int   modelX = x + scroll.x - offsetX;
		int   modelY = y + scroll.y - offsetY;
		modelX = modelX + (canvas.offsetX - canvas.originX);
		modelY = modelY + (canvas.offsetY - canvas.originY);
		return (new int[] {	modelX,
				modelY });
	}
	
	
	
	/**
	 * Bestimmt den Bereich, in dem ein Punkt liegt: 1 bis zur Höhe der
	 * Info-Position, darunter 3 ab deren x-Wert und 2 links davon; -1 bei
	 * einem Fehler.
	 * 
	 * @param xm -Koordinate X in der Zeichnung
	 * @param ym -Koordinate Y in der Zeichnung
	 * @param infoPosition -die umgerechnete Info-Position oder <b>null</b>, dann wird
	 * sie neu ermittelt
	 * @return der Bereich als byte
	 */
	public final byte hitZone(int xm, int ym, int[] infoPosition) {
		int[] canvasInfoPosition;
		try {
		if (infoPosition == null)
		{
			canvasInfoPosition = CircuitCanvas.getInfoPosition();
			// The info position is in canvas coordinates. Adding the origin first makes
			// toModelCoords bring it into the same space as xm and ym.
			infoPosition = toModelCoords(canvasInfoPosition[0] + canvas.originX,
			                             canvasInfoPosition[1] + canvas.originY);
		}
		if (infoPosition == null) return -1;
		// A point exactly at the info y still counts as zone 1. Below it, a point exactly at the
		// info x counts as zone 3.
		if (ym <= infoPosition[1]) return 1;
		if (infoPosition == null || xm >= infoPosition[0]) return 3;
		return 2;
		} catch(Exception e) {return -1;}
	}
	
	
	
	/**
	 * Sucht zuerst eine Leitung, dann ein Bauteil an der angegebenen Stelle.
	 * 
	 * @return das gefundene Element oder <b>null</b>
	 */
	public static SchematicPart findComponentAt(int x, int y) {
		// zuerst die Leitungen
		for (CircuitElement w : (LinkedList<CircuitElement>) AppState.getActiveProject().wires) {
			if (w.active == false) continue;
			Pin[] nodes = w.getNodes();
			// Diagonal wires and wires whose two ends coincide match neither branch and can never
			// be hit.
			if (nodes[0].position.getX() == nodes[1].position.getX() &&
				nodes[0].position.getY() != nodes[1].position.getY()) // senkrecht
			{
				int minY = SchematicPart.min(nodes[0].position.getY(), nodes[1].position.getY());
				int maxY = SchematicPart.max(nodes[0].position.getY(), nodes[1].position.getY());
				
				// The x test is inclusive within 3 px, while the y range is exclusive. A vertical
				// wire at x=10 from y=20 to y=50 is hit for x 7..13 and y 18..52.
				if (nodes[0].position.getX()+3 >= x &&
					nodes[0].position.getX()-3 <= x &&
					minY-3 < y && maxY+3 > y) {
					overComponent = false;
					return w;
				}
			}
			else
			if (nodes[0].position.getY() == nodes[1].position.getY() &&
				nodes[0].position.getX() != nodes[1].position.getX()) // waagrecht
			{
				int minX = SchematicPart.min(nodes[0].position.getX(), nodes[1].position.getX());
				int maxX = SchematicPart.max(nodes[0].position.getX(), nodes[1].position.getX());
				
				if (nodes[0].position.getY()+3 >= y && 
					nodes[0].position.getY()-3 <= y &&
					minX-3 < x && maxX+3 > x) {
					overComponent = false;
					return w;
				}
			}
		}
		// dann die Bauteile
		for (SchematicComponent cm : (ArrayList<SchematicComponent>) AppState.getActiveProject().components) 
		{
			// Bereich 3 muss den Punkt enthalten
			int outerBounds[] = CircuitCanvas.getElementBounds(cm, (byte) 3, null);
			// Bounds arrays are {x1, y1, x2, y2}, and the comparisons are strict, so a point on an
			// edge is outside. Zone 3 is the outer box, and missing it skips the component.
			if (!(outerBounds[0] < x && x < outerBounds[2] && outerBounds[1] < y && y < outerBounds[3]))
				continue;
			// Bereich 2
			int zone2Bounds[] = CircuitCanvas.getElementBounds(cm, (byte) 2, null);
			// Only a zone 2 hit sets the flag to true, which later allows dragging.
			if (zone2Bounds[0] < x && x < zone2Bounds[2] && zone2Bounds[1] < y && y < zone2Bounds[3])
			{ overComponent = true; return cm; }
			// Bereich 1
			int zone1Bounds[] = CircuitCanvas.getElementBounds(cm, (byte) 1, null);
			if (zone1Bounds[0] < x && x < zone1Bounds[2] && zone1Bounds[1] < y && y < zone1Bounds[3])
			{ overComponent = false; return cm; }
			else
				overComponent = false;
		}
		return null;
	}
}
