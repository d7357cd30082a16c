/*
 * Parser listener that calls the abstract update() when a freshly parsed file can affect the
 * editor's current file. Files are related through the module names the model assigns to each of
 * them. Either both files belong to the GLOBAL module, or some module of the parsed file, or one
 * of its parent modules, is a module of the current file.
 */
package org.cyrimex.eclipse.editor;

import java.util.Set;

import org.cyrimex.parser.IParserFileListener;
import org.cyrimex.parser.model.Module;

/**
 * The Listener updates the current editor, if a file that is parsed somewhere in
 * the project depends on the current document.
 */
public abstract class UpdateCurrentEditorListener implements IParserFileListener {
	/**
	 * Gives access to the viewer, the model and the current file name.
	 */
	private final AppsWhEditor editor;

	public UpdateCurrentEditorListener(AppsWhEditor editor) {
		this.editor = editor;
	}

	public void startParsingFile(String filename) {
		// do nothing
	}

	public void completedParsingFile(String filename) {
		// Returns early when there is no viewer, so nothing is refreshed.
		if (editor.getViewer() == null)
			return;
		Set<String> parsedModuleNames = editor.getModel().getModuleNamesForFilename(filename);
		Set<String> currentModuleNames = editor.getModel().getModuleNamesForFilename(editor.getCurrentFilename());
		// A current file that maps to no modules can never be affected.
		if (currentModuleNames == null)
			return;
		// When both files are in GLOBAL, one refresh is enough and no parent walk is needed.
		if (currentModuleNames.contains("GLOBAL")
				&& parsedModuleNames.contains("GLOBAL")) {
			update();
			return;
		}
		// GLOBAL no longer takes part in matching. If it was the current file's only module, the
		// method ends here.
		currentModuleNames.remove("GLOBAL");
		if (currentModuleNames.isEmpty())
			return;
		for (String parsedModuleName : parsedModuleNames) {
			Module tempModule = editor.getModel().getModuleByName(parsedModuleName);
			// Walks up the parent chain. For example, if the parsed file defines B with parent A
			// and the current file defines A, then B misses, A matches, and update() runs once.
			while (tempModule != null) {
				if (currentModuleNames.contains(tempModule.getName())) {
					update();
					return;
				}
				tempModule = tempModule.getParentModule();
			}
		}
	}

	abstract public void update();

}
