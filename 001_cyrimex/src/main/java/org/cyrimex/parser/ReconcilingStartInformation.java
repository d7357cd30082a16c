/*
 * Listens to parser events and keeps a tree of ReconcilingObject regions for window
 * implementations. Each region's begin and end are Positions registered with the current document,
 * so they move with edits. setDocument has to be called before any window is reported, because
 * line numbers are turned into offsets through that document. Parent module names come from
 * modulesParentSet and are copied into a region when it is created, so they must be reported
 * first. getObjectToReparse then finds the innermost region around an edited range, while most
 * other callbacks record nothing.
 */
package org.cyrimex.parser;

import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.antlr.runtime.Token;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.Position;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.parser.model.DoubleWidgetException;
import org.cyrimex.parser.model.Widget;
import org.cyrimex.parser.problems.AmbiguousWidgetHierarchyException;

public class ReconcilingStartInformation implements IParserAppsWhModelListener {

	/**
	 * Holds the top-level regions; nested ones live in each object's children set.
	 */
	private final Set<ReconcilingObject> reconcilingOjects = new HashSet<ReconcilingObject>();
	private IDocument document;
	/**
	 * Maps a module name to its parent module name. The last call for a module wins, and reset
	 * leaves this map intact.
	 */
	private final Map<String, String> moduleInheritance = new HashMap<String, String>();

	public ReconcilingObject getObjectToReparse(int offset, int length) {
		return getObjectToReparseRecursively(offset, length, reconcilingOjects);
	}

	/**
	 * Takes the first region, in iteration order, whose loose range holds the edit and recurses
	 * into its children. A matching child replaces it, so the deepest match is returned, or null
	 * when nothing at this level matches.
	 */
	private ReconcilingObject getObjectToReparseRecursively(int offset, int length,
			Set<ReconcilingObject> objects) {

		for (ReconcilingObject object : objects) {
			if (object.contains(offset, length)) {
				ReconcilingObject children = getObjectToReparseRecursively(offset, length, object.getChildren());
				return children != null ? children : object;
			}
		}
		return null;
	}

	public void reset() {
		reconcilingOjects.clear();
	}

	public void setDocument(IDocument document) {
		this.document = document;

	}

	public void moduleImplementationAdded(String name, PositionInFile location) {
	}

	public void moduleRemoved(String name) {
	}

	public void multilineCommentAdded(int beginLine, int beginPos, int endLine, int endPos) {
	}

	public void widgetRemoved(String module, String name) {
	}

	/**
	 * Lines arrive 1-based while IDocument counts from 0, hence the minus one. The begin Position
	 * covers declLength plus the name, so a window named Main gets length 8 + 4 = 12, and the end
	 * Position is one character long. On a bad location the error is logged and no region is
	 * added.
	 */
	private void addReconcilingObject(String moduleName, String name, int declLength, int beginLine, int beginPos,
			int endLine, int endPos, int offsetTokenIndex, ReconcilingObject.ReconcilingType type) {
		try {
			Position beginning = new Position(document.getLineOffset(beginLine - 1) + beginPos, declLength
					+ name.length());
			document.addPosition(beginning);

			Position ending = new Position(document.getLineOffset(endLine - 1) + endPos, 1);
			document.addPosition(ending);

			// Chooses the set to insert into by descending through existing regions, as described
			// in getSiblingsRecursively.
			Set<ReconcilingObject> siblings = getSiblingsRecursively(reconcilingOjects, beginning, ending);

			String parentModuleName = moduleInheritance.get(moduleName);
			siblings.add(new ReconcilingObject(moduleName, parentModuleName, name, beginning, ending, offsetTokenIndex,
					type));
		} catch (BadLocationException e) {
			InstantEditorPlugin.getDefault().log(
					"Invalid location in addReconcilingObject for: " + moduleName + "::" + name, e);
		}

	}

	/**
	 * Descends into the first region whose containsEntirely check passes for these arguments. A
	 * match with children recurses into them; a match without children returns its empty children
	 * set, so the new region becomes its first child. When nothing matches at a level, that
	 * level's own set is returned.
	 */
	private Set<ReconcilingObject> getSiblingsRecursively(Set<ReconcilingObject> objects, Position beginning,
			Position ending) {

		for (ReconcilingObject object : objects) {
			if (object.containsEntirely(beginning.getOffset(), ending.getOffset() + ending.getLength())) {

				if (object.hasChildren()) {
					return getSiblingsRecursively(object.getChildren(), beginning, ending);
				}
				return object.getChildren();
			}
		}

		return objects;
	}

	private void removeReconcilingObject(String name) {
		removeReconcilingObjectRecursively(name, reconcilingOjects);
	}

	private void removeReconcilingObjectRecursively(String name, Set<ReconcilingObject> objects) {

		for (ReconcilingObject object : objects) {
			if (object.getName().equals(name)) {
				// Returning right after remove keeps the loop from stepping its iterator over the
				// set it just changed. Children are searched only when the name doesn't match.
				objects.remove(object);
				return;
			} else if (object.hasChildren()) {
				removeReconcilingObjectRecursively(name, object.getChildren());
			}
		}
	}

	public void globalVariableAdded(String inModule, Token variableDeclaration) {
	}

	public void modulesParentSet(String module, String parent, boolean force) {
		moduleInheritance.put(module, parent);
	}

	public Widget windowAdded(String module, String windowName, Deque<Widget> widgetHierarchy) {
		return null;
	}

	private static final int WINDOW_LENGTH = "Window()".length();

	public void windowImplementationAdded(String module, String name, Deque<Widget> widgetHierarchy,
			List<String> flags, PositionInFile location) {

		// Only locations without a file name produce a region; all others are ignored.
		if (location.getFilename() == null) {
			addReconcilingObject(module, name, WINDOW_LENGTH, location.getBeginLine(), location.getBeginPos(),
					location.getEndLine(), location.getEndPos(), location.getBegin().getTokenIndex(),
					ReconcilingObject.ReconcilingType.WINDOW);
		}
	}

	public void attach(String module, String windowName, String parentName, String sectionName, String name,
			String widgetName, List<String> flags, int distance) {
	}

	public Widget sectionWidgetAdded(String moduleName, Widget parent, WidgetType widgetType) {
		return null;
	}

	public void addMessage(String module, String name) {
	}

	public void addMessage(String module, String name, Widget parentWidget, CyriMexTree implTree) {

	}

	public Widget widgetAdded(String module, Widget parent, String name, String alias, String classFilter,
			WidgetType type) throws DoubleWidgetException {
		return null;
	}

	public void widgetImplementationAdded(String module, Widget widget, PositionInFile location)
			throws DoubleWidgetException, AmbiguousWidgetHierarchyException {

	}

	public void addVariable(String module, Token variableDeclaration, boolean isStatic) {

	}

	public void addLocalVariable(String module, Token variableDeclaration) {

	}

	public void providerAdded(String module, Token providerDeclaration) {

	}

	public void addProcedureDecl(String module, String procedureName, Token procedureDeclaration) {

	}

	public void addProcedureImpl(String module, String procedureName, CyriMexTree implTree) {

	}
}
