package app.library;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.util.LinkedList;

import circuit.render.CircuitCanvas;
import circuit.render.ColorScheme;
import talleno.RecentFilesMenu;
import talleno.AnalysisDialog;
import talleno.CreateVideoDialog;
import talleno.DrawingParamsDialog;

/**
 * opens, reloads and closes the project (the top schematic) and renders it.
 */
public class ProjectController{

	/** opens a schematic; null asks for one with the file chooser */
	public static void openProject(File f){
		if(f==null){
			f=FileUtil.chooseFile(FileUtil.SCHEMATIC_TYPES,new File(AppPaths.projectDir),(byte)2,(byte)4);
			if(f==null) return;
		}
		// The old project is dropped before reading, so after a failed read no project is open.
		closeProject(false);
		try{
			SchematicReader project=new SchematicReader(f,null);
			// A null file means the reader could not read it; it has told the user.
			if(project.file==null) return;
			AppState.setMainProject(project);
			AppState.setActiveProject(project);
			// These steps depend on each other: pins are linked by name and label before nets are
			// built, nets are named across all sheets, then attached, and only then is cleanup
			// done.
			project.renameDuplicateComponents();
			project.loadComponentLibraries();
			project.resolveDistantConnections();
			project.connectLabels();
			project.buildNets();
			project.labelNets();
			project.processFlags();
			SchematicReader.nameNets();
			project.attachNets();
			project.removeUnconnected(null);
			project.countLeafComponents();
			project.clearLines();
		}catch(NullPointerException|IllegalArgumentException|IndexOutOfBoundsException e){
			//the reader has told the user already
			e.printStackTrace();
			// Clears what the failed steps left in the static state.
			closeProject(false);
			return;
		}
		// Only a fully processed file goes into the recent list.
		new RecentFilesMenu().addRecentFile(f);
		renderBackground(ColorScheme.frameColor());
	}

	/** reads the main project's file again */
	public static void reloadProject(){
		if(AppState.getMainProject()!=null) openProject(AppState.getMainProject().file);
	}

	/** forgets the project; ask: only after the user agrees, when there is one */
	public static void closeProject(boolean ask){
		// Any answer but 0 keeps the project; without a project nothing is asked.
		if(ask&&AppState.getMainProject()!=null&&ConfirmDialog.confirm("close "+AppState.getMainProject().file+"?",null)!=0) return;
		AppState.setMainProject(null);
		AppState.setActiveProject(null);
		// The static link tables are cleared so that the next project starts empty.
		PositionedItem.distantConnections=null;
		SchematicPart.links=null;
		SchematicReader.resetState();
	}

	/** the components of the main project */
	public static LinkedList getProjectComponents(){
		return AppState.getMainProject()==null?new LinkedList():AppState.getMainProject().getComponents();
	}

	/** draws the shown sheet again into AppState.renderer and shows it in the given frame colour, at the current frame when a simulation is active */
	public static void renderBackground(Color frameColor){
		if (AppState.getActiveProject() == null) return;
		// A new canvas each time, sized to the current circuit bounds.
		AppState.renderer = new CircuitCanvas(CircuitCanvas.getCircuitBounds());
		AppState.renderer.render();
		createRenderer(currentFrame(), null, frameColor).requestRepaint();
	}

	/** a framed copy of the last drawing (of the given size, null: drawing plus margin) with the simulation's frame drawn on it */
	public static CircuitCanvas createRenderer(int frameIndex, Dimension size, Color frameColor){
		CircuitCanvas canvas = size == null ? new CircuitCanvas(AppState.renderer, frameColor) : new CircuitCanvas(AppState.renderer, size, frameColor);
		// Without an active view only the framed drawing is returned, with no simulation state.
		if (AppState.getActiveView() != null) canvas.drawAtTime(frameIndex);
		return canvas;
	}

	/** the current frame drawn in the given frame colour, for saving and copying */
	public static CircuitCanvas createColorRenderer(Color frameColor){
		return createRenderer(currentFrame(), null, frameColor);
	}

	/** the frame the animation slider stands at */
	private static int currentFrame(){
		// Frame 0 until the main window exists.
		return AppState.mainFrame == null ? 0 : AppState.mainFrame.animationPanel.slider.getValue();
	}

	/** 'm': the analysis dialog */
	public static void showAnalysisDialog(){
		new AnalysisDialog().setVisible(true);
	}

	/** 'v': the video dialog */
	public static void showVideoDialog(){
		new CreateVideoDialog().setVisible(true);
	}

	/** 'd': the drawing parameters dialog */
	public static void showDrawingParamsDialog(){
		new DrawingParamsDialog().setVisible(true);
	}
}
