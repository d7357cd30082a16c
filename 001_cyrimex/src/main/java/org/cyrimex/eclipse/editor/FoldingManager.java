/*
 * Keeps the editor's folding regions in step with the parsed module tree. updateFoldingStructure
 * collects regions for node types enabled in preferences. It diffs them against the previous run
 * so existing annotations keep their state, then applies additions and removals in one call.
 * Collapsing is deferred to the UI thread, which auto-folds enabled types, re-folds regions the
 * user folded, and folds or unfolds macro definitions by level. A model listener records user
 * toggles, told apart from the manager's own through usersChoice and isCollapsedByManager.
 */
package org.cyrimex.eclipse.editor;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.eclipse.jface.text.source.Annotation;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.IAnnotationModelListener;
import org.eclipse.jface.text.source.projection.ProjectionAnnotation;
import org.eclipse.jface.text.source.projection.ProjectionAnnotationModel;
import org.eclipse.jface.text.source.projection.ProjectionViewer;
import org.eclipse.swt.graphics.Point;
import org.cyrimex.coll.PrimitiveBiMap;
import org.cyrimex.coll.PrimitiveMap;
import org.cyrimex.coll.PrimitiveSet;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.parser.CyriMexParser;
import org.cyrimex.parser.CyriMexTree;
import org.cyrimex.parser.PositionInFile;
import org.cyrimex.parser.SourcePosition;
import org.cyrimex.parser.call.LevelType;

class FoldingManager {
	private final AppsWhEditor editor;
	
	FoldingManager(AppsWhEditor editor) {
		this.editor = editor;
	}
	
	/**
	 * Position-to-annotation map from the last update; its keys are diffed against fresh
	 * positions, and each run replaces it with the inverse of newAnnotations.
	 */
	Map<Position, ProjectionAnnotation> oldAnnotations = PrimitiveMap.create();
	/**
	 * Filled by findPositionsRecursively with the macro name for each macro definition region.
	 */
	private Map<Position, String> macroFoldingPositions = PrimitiveMap.create();

	/**
	 * Positions this manager collapsed. A position in this set is not collapsed again, and
	 * expanding it removes the entry.
	 */
	private Set<Position> collapsedPositions = PrimitiveSet.create();

	/**
	 * Updates the folding structure from the current module tree of the editor.
	 */
	public synchronized void updateFoldingStructure() {
		// The first non-null model returned here also gets the user-toggle listener attached.
		ProjectionAnnotationModel projectionModel = getProjectionModel();
		if(projectionModel == null) {
			return; // not ready yet...
		}
		
		// Emptied before the tree walk refills it, so names of deleted macro definitions do not
		// carry over.
		macroFoldingPositions.clear();
		Map<Position, Integer> positions = findFoldingPositions();
				
		Multimap<Integer, Annotation> foldingsOfType = HashMultimap.create();

		BiMap<ProjectionAnnotation, Position> newAnnotations = PrimitiveBiMap.create();
		Map<ProjectionAnnotation, Position> addAnnotations = new PrimitiveMap<ProjectionAnnotation, Position>();
		Set<ProjectionAnnotation> removeAnnotations = new PrimitiveSet<ProjectionAnnotation>();
		
		// Positions compare by offset and length. Example: old keys {A,B} and new keys {B,C} give
		// addPositions {C} and removePositions {A}, while B keeps its annotation.
		Set<Position> addPositions = new PrimitiveSet<Position>(positions.keySet());
		addPositions.removeAll(oldAnnotations.keySet());
		
		Set<Position> removePositions = new PrimitiveSet<Position>(oldAnnotations.keySet());
		removePositions.removeAll(positions.keySet());		
		
		final Map<String, Annotation> macroFoldingAnnotations = new HashMap<String, Annotation>();
		IDocument doc = editor.getViewer().getDocument();
		
		for (Position position : positions.keySet()) {
			final ProjectionAnnotation annotation;
			if(addPositions.contains(position)) {
				annotation = new ProjectionAnnotation();
				// Recorded as expanded by the manager, so the listener reads a later collapsed
				// state as the user's doing.
				isCollapsedByManager.put(annotation, false);
				addAnnotations.put(annotation, position);
				// Only newly created annotations are grouped by type. Auto-folding therefore
				// touches fresh regions only, never an existing one the user opened.
				foldingsOfType.put(positions.get(position), annotation);
			} else {
				annotation = oldAnnotations.get(position);
				try {
					// The newly built Position, equal to the old one, is registered with the
					// document so its offsets follow later edits; a failure is only logged.
					doc.addPosition(position);
				} catch (BadLocationException e) {
					InstantEditorPlugin.getDefault().log("Position: " + position + " document-size: " + doc.getLength(), e);
				}
			}
			
			// Holds every annotation that survives this run, old or new, with its position, and
			// can be read in both directions.
			newAnnotations.put(annotation, position);
			
			if(macroFoldingPositions.containsKey(position)) {
				macroFoldingAnnotations.put(macroFoldingPositions.get(position), annotation);
			}
		}
		// Removed annotations also drop their user record, so isCollapsedByUser keeps no stale
		// entries.
		for (Position position : removePositions) {
			ProjectionAnnotation removeAnnotation = oldAnnotations.get(position);
			removeAnnotations.add(removeAnnotation);
			isCollapsedByUser.remove(removeAnnotation);
		}
		
		// Removals and additions are applied together; the null argument means no kept annotation
		// is modified.
		projectionModel.modifyAnnotations(removeAnnotations.toArray(new Annotation[0]), addAnnotations /*as map*/, null);
		// Inverting gives position-to-annotation for the next diff. Each position maps to one
		// annotation because the positions came from map keys.
		oldAnnotations = newAnnotations.inverse();
		
		/*
		 * Applies auto-folding, restores the user's collapsed regions and
		 * handles macro folding, then restores the previous top index
		 * so the view stays at the current position.
		 */
		Runnable resetter = new Runnable() {
			@Override
			public void run() {
				// In the selection range, x is the offset and y the length. Regions overlapping it
				// are left open so folding does not hide the selected text.
				Point range = editor.getViewer().getSelectedRange();
				int top = editor.getViewer().getTopIndex();
				
				for (Integer type : getAutoFoldedTypes()) {
					Collection<Annotation> annotationsOfType = foldingsOfType.get(type);
					for (Annotation annotation : annotationsOfType) {
						collapseAnnotationIfNecessary(annotation, newAnnotations, projectionModel, range);						
					}					
				}
				
				// collapse code again if it was collapsed by the user
				for(Annotation annotation: isCollapsedByUser.keySet()) {
					if(isCollapsedByUser.get(annotation)) {
						collapseAnnotationIfNecessary(annotation, newAnnotations, projectionModel, range);
					}
				}
				
				// Macro regions are folded or unfolded by their level, using separate preferences
				// chosen in autoCollapseMacrosType.
				if(isMacroFoldingEnabled()) {
					for (String macroName : macroFoldingAnnotations.keySet()) {
						LevelType level = IndicatorManager.getMacroLevel(editor.getModule().getName(), macroName, editor.getModel());
						if(autoCollapseMacrosType(level)) {
							collapseAnnotationIfNecessary(macroFoldingAnnotations.get(macroName), newAnnotations, projectionModel, range);
						} else {
							expandAnnotationIfNecessary(macroFoldingAnnotations.get(macroName), newAnnotations, projectionModel);
						}
					}
				}
				editor.getViewer().setTopIndex(top);
			}
		};
		// Queued with asyncExec, so the collapse work runs on the display thread after this method
		// returns, using the maps captured from this run.
		editor.getSite().getShell().getDisplay().asyncExec(resetter);
	}

	/**
	 * Last state the manager itself gave each annotation; the listener uses it as the baseline for
	 * spotting user changes.
	 */
	final Map<Annotation, Boolean> isCollapsedByManager = new HashMap<Annotation, Boolean>(); // true: collapse, false: expand
	/**
	 * True when the user folded a region, false when the user opened it; an absent key means no
	 * user change was seen.
	 */
	final Map<Annotation, Boolean> isCollapsedByUser = new HashMap<Annotation, Boolean>();

	private IAnnotationModelListener collapsedAnnotationListener = new IAnnotationModelListener() {		
		@Override
		public void modelChanged(IAnnotationModel model) {
			// usersChoice is false only while this class calls collapse or expand, so those model
			// events are not recorded as user actions.
			if(!usersChoice) {
				return;
			}
			for(ProjectionAnnotation annotation : oldAnnotations.values()) {
				// Example: the manager left an annotation expanded (false) and it is now
				// collapsed, so the user folded it and true is stored.
				if(annotation.isCollapsed() != isCollapsedByManager.get(annotation)) {
					isCollapsedByUser.put(annotation, annotation.isCollapsed());
				}
			}
		}
	};
	
	private boolean addedListener = false;

	boolean usersChoice = true;
	
	private ProjectionAnnotationModel getProjectionModel() {
		ProjectionViewer viewer = (ProjectionViewer) editor.getViewer();
		ProjectionAnnotationModel projectionModel = viewer.getProjectionAnnotationModel();
		if(!addedListener && projectionModel != null) {
			projectionModel.addAnnotationModelListener(collapsedAnnotationListener);
			addedListener = true;
		}
		return projectionModel;
	}

	private void collapseAnnotationIfNecessary(Annotation annotation,
			Map<ProjectionAnnotation, Position> positionsOfAnnotations,
			ProjectionAnnotationModel projectionModel, Point range) {
		// A region the user explicitly opened stays open, even when auto-fold or macro settings
		// would fold it.
		if(isCollapsedByUser.containsKey(annotation) && !isCollapsedByUser.get(annotation)) {
			return;
		}
		Position position = positionsOfAnnotations.get(annotation);
		// Example: a selection at offset 120 with length 0 overlaps a region at offset 100 with
		// length 50, so that region stays open.
		if(!collapsedPositions.contains(position) && !position.overlapsWith(range.x, range.y)) {		
			usersChoice = false;
			projectionModel.collapse(annotation);
			isCollapsedByManager.put(annotation, true);
			usersChoice = true;
			// Remembering the position stops later updates from collapsing a region with the same
			// offset and length again.
			collapsedPositions.add(positionsOfAnnotations.get(annotation));
		}
	}
	
	private void expandAnnotationIfNecessary(Annotation annotation,
			Map<ProjectionAnnotation, Position> positionsOfAnnotations,
			ProjectionAnnotationModel projectionModel) {

		// A region the user folded stays folded, even when its macro level says to expand it.
		if(isCollapsedByUser.containsKey(annotation) && isCollapsedByUser.get(annotation)) {
			return;
		}
		// Only regions this manager collapsed are expanded; anything folded some other way is left
		// as it is.
		if(collapsedPositions.contains(positionsOfAnnotations.get(annotation))) {
			usersChoice = false;
			projectionModel.expand(annotation);
			isCollapsedByManager.put(annotation, false);
			usersChoice = true;
			collapsedPositions.remove(positionsOfAnnotations.get(annotation));
		}
	}

	private boolean autoCollapseMacrosType(LevelType level) {		
		IPreferenceStore store = InstantEditorPlugin.getDefault().getPreferenceStore();
		// Top-level macros use one preference key, and every other level shares a second key.
		if(level == LevelType.TOP) {
			return store.getBoolean("top_macro_autofold");
		} else {
			return store.getBoolean("sub_macro_autofold");
		}
	}

	/**
	 * Maps each enabled auto-fold preference to parser node types; the widget and block
	 * preferences each add two types.
	 */
	private Set<java.lang.Integer> getAutoFoldedTypes() {
		Set<java.lang.Integer> autoFoldedTypes = new HashSet<java.lang.Integer>();

		IPreferenceStore store = InstantEditorPlugin.getDefault().getPreferenceStore();
		if(store.getBoolean("message_autofold")) {
			autoFoldedTypes.add(CyriMexParser.MESSAGE_IMPL);
		}

		if(store.getBoolean("module_autofold")) {
			autoFoldedTypes.add(CyriMexParser.MODULE_TREE);
		}

		if(store.getBoolean("widget_autofold")) {
			autoFoldedTypes.add(CyriMexParser.WIDGET);
			autoFoldedTypes.add(CyriMexParser.WIDGET_WINDOW);
		}

		if(store.getBoolean("declarations_autofold")) {
			autoFoldedTypes.add(CyriMexParser.DECLARATIONS);
		}

		if(store.getBoolean("block_autofold")) {
			autoFoldedTypes.add(CyriMexParser.BLOCK);
			autoFoldedTypes.add(CyriMexParser.VECTOR);
		}

		if(store.getBoolean("widget_actionlist_autofold")) {
			autoFoldedTypes.add(CyriMexParser.WIDGET_ACTION_LIST);
		}
		
		if(store.getBoolean("module_actionlist_autofold")) {
			autoFoldedTypes.add(CyriMexParser.MODULE_ACTION_LIST);
		}
		
		if(store.getBoolean("dictionary_autofold")) {
			autoFoldedTypes.add(CyriMexParser.DICTIONARY);
		}
		
		return autoFoldedTypes;
	}

	private Map<Position, Integer> findFoldingPositions() {
		CyriMexTree root = editor.getModuleTree();
		if(root != null) { // no parsed tree available yet
			return findPositionsRecursively(root, getFoldableTypes());
		}
		// With no parsed tree, no regions are returned, so the update removes every existing
		// folding.
		return new HashMap<Position, Integer>();
	}
	
	/**
	 * Uses the same pattern as getAutoFoldedTypes but with the _fold keys. A type must be listed
	 * here to get a region at all, and macro definitions join when macro folding is on.
	 */
	private Set<java.lang.Integer> getFoldableTypes() {
		Set<java.lang.Integer> foldableTypes = new HashSet<java.lang.Integer>();

		IPreferenceStore store = InstantEditorPlugin.getDefault().getPreferenceStore();
		if(store.getBoolean("message_fold")) {
			foldableTypes.add(CyriMexParser.MESSAGE_IMPL);
		}

		if(store.getBoolean("module_fold")) {
			foldableTypes.add(CyriMexParser.MODULE_TREE);
		}

		if(store.getBoolean("widget_fold")) {
			foldableTypes.add(CyriMexParser.WIDGET);
			foldableTypes.add(CyriMexParser.WIDGET_WINDOW);
		}

		if(store.getBoolean("declarations_fold")) {
			foldableTypes.add(CyriMexParser.DECLARATIONS);
		}

		if(store.getBoolean("block_fold")) {
			foldableTypes.add(CyriMexParser.BLOCK);
			foldableTypes.add(CyriMexParser.VECTOR);
		}

		if(store.getBoolean("widget_actionlist_fold")) {
			foldableTypes.add(CyriMexParser.WIDGET_ACTION_LIST);
		}
		
		if(store.getBoolean("module_actionlist_fold")) {
			foldableTypes.add(CyriMexParser.MODULE_ACTION_LIST);
		}
		
		if(store.getBoolean("dictionary_fold")) {
			foldableTypes.add(CyriMexParser.DICTIONARY);
		}
		
		if(isMacroFoldingEnabled()) {
			foldableTypes.add(CyriMexParser.DEFINE_MACRO);
		}

		return foldableTypes;
	}

	private boolean isMacroFoldingEnabled() {
		IPreferenceStore store = InstantEditorPlugin.getDefault().getPreferenceStore();
		return store.getBoolean("macro_fold");
	}

	
	/**
	 * Walks the tree depth first. It adds the node's own region when its type is foldable, then
	 * merges each child's map.
	 */
	private Map<Position, Integer> findPositionsRecursively(CyriMexTree root, Set<java.lang.Integer> foldableTypes) {
		Map<Position, Integer> positions = new PrimitiveMap<Position, Integer>();
		
		if(foldableTypes.contains(root.getType())) {
			if(root.getType() != CyriMexParser.WIDGET || root.getChildCount() > 0 && root.getChild(root.getChildCount()-1).getType() == CyriMexParser.SUBWIDGETS) {
				// Widgets (type 153) are only folded if their last child is of
				// type 149, which is taken as a sign that the widget is complete.
				final PositionInFile startStop = root.getStartStop();
				
				// Nodes whose start/stop names a different file from the one open in the editor
				// give no region.
				if(editor.getCurrentFilename().equals(startStop.getFilename())) {
					IDocument document = editor.getViewer().getDocument(); 
					try {
						SourcePosition pb = startStop.getBegin();
						SourcePosition pe = startStop.getEnd();
						if(pe.getLine() - pb.getLine() > 1) { // skip folds spanning too few lines
							int offsetB = CyriMexWordFinder.getOffsetForPosInDoc(pb, document);
							int offsetE = CyriMexWordFinder.getOffsetForPosInDoc(pe, document);
							// Length is end offset minus begin offset; for example 400 - 250 gives
							// 150.
							final Position position = new Position(offsetB, offsetE-offsetB);
							positions.put(position, root.getType());
							
							if(root.getType() == CyriMexParser.DEFINE_MACRO) {							
								// The first child's text is stored as the macro name, used later
								// for the level lookup.
								macroFoldingPositions.put(position, root.getChild(0).getText());
							}
						}
					} catch (BadLocationException e) {
						InstantEditorPlugin.getDefault().log(e);
					}			
				}
			}
		}

		for (int i = 0; i < root.getChildCount(); i++) {
			try {
				if(root.getChild(i) instanceof CyriMexTree) { // skip children that are not CyriMexTree nodes
					// With putAll, a child with the same position overwrites the type stored for
					// its parent.
					positions.putAll(findPositionsRecursively((CyriMexTree)root.getChild(i), foldableTypes));						
				}
			} catch(ClassCastException e) {
				InstantEditorPlugin.getDefault().log(e);
			}
		}
		
		return positions;
	}
}
