package org.cyrimex.parser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.cyrimex.eclipse.CyriMexProject;

public class FullReparsingStrategy extends ReparsingStrategy {

	protected List<List<ParseObject>> getParseListFromResource(List<List<ParseObject>> parseList,
			IFile file, boolean force) {
		// The full file will be reparsed by any file type.
		if (file.exists()) {
			if (CyriMexProject.isParsed(file)) {
				String fileName = file.getLocation().toPortableString();
				CyriMexProject project = CyriMexProject.getProjectForProjectName(file.getProject().getName());
				BackgroundParsing backgroundParsing = project.getBackgroundParsing();
				Set<String> modules = project.getCyriMexModel().
						getModuleNamesForFilename(fileName);
				if (modules != null) {
					moduleLoop:
					for (String moduleName: modules) {
						ParseModule module = backgroundParsing.getParseModuleForName(
								moduleName);
						if (module != null) {
							for (List<ParseObject> savedDependencyList: parseList) {
								// A module already present in some chain is covered, so it is
								// skipped and the remaining module names are still examined.
								if (savedDependencyList.contains(module)) {
									// No further changes for this module.
									continue moduleLoop;
								}
							}
							// Delete all modules in saved modules that are recursively after
							// this module.
							List<ParseObject> dependencyList = getObjectAndDependant(module);
							// Chains that start inside the new module's subtree are replaced by
							// the new, larger chain; the index only advances when nothing is
							// removed.
							int i = 0;
							while (i < parseList.size()) {
								ParseObject savedModule = parseList.get(i).get(0);
								if (dependencyList.contains(savedModule)) {
									parseList.remove(i);
								} else {
									i++;
								}
							}
							parseList.add(dependencyList);
						}
					}
				} else {
					// This is not a module.
					// Possiblities: ini-File and num-File
					ParseObject iniFile = backgroundParsing.getIniFile();
					// An ini or num file replaces the whole parse list, since its chain covers
					// everything below it.
					if (backgroundParsing.isIniFileName(fileName) || 
							isSameFile(iniFile.getFileName(), fileName)) {
						// The list is the module itself plus all modules that depend on
						// this file.
						parseList.clear();
						parseList.add(getObjectAndDependant(iniFile));
						return parseList;
					} else {
						// Perhaps the num-File was saved.
						for (ParseObject iObject: backgroundParsing.getNumFiles()) {
							if (isSameFile(iObject.getFileName(),fileName)) {
								// Reparse the object parent object has to be reparsed.
								parseList.clear();
								parseList.add(getObjectAndDependant(iObject));
								return parseList;
							}
						}
					}
				}
			}
		}
		return parseList;
	}

	/**
	 * This method returns a list of a parse object and all its dependant modules.
	 * The dependancy is given by the rule that any module that includes the
	 * base module depends on the base module.
	 * In other words: if the base module is included in another module, then the 
	 * included module must be reparsed.
	 * @param object the base module that may change.
	 * @return a list of the base module and all other modules that include
	 * the base module directly or recursively.
	 */
	private List<ParseObject> getObjectAndDependant(
			ParseObject object) {
		List<ParseObject> resultList = new ArrayList<ParseObject>();
		resultList.add(object);
		for (ParseObject child: object.getChildren()) {
			resultList.addAll(getObjectAndDependant(child));
		}
		return resultList;
	}

	public void setPriority(ParseModule module, List<ParseObject> parseQueue) {
		// If the module is already contained in the queue move it to the
		// highest priority.
		// If the module is not already contained in the queue nothing
		// needs to be done as it will be parsed one time some day.
		if (module != null) {
			if (parseQueue.contains(module)) {
				// Moves a queued module to the front; a module not in the queue is not added.
				int index = parseQueue.indexOf(module);
				parseQueue.remove(index);
				parseQueue.add(0, module);
			}
		}
	}
}
