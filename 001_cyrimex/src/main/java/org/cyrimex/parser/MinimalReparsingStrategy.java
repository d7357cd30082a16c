package org.cyrimex.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.eclipse.core.resources.IFile;
import org.cyrimex.eclipse.CyriMexProject;
import org.cyrimex.parser.model.CyriMexModel;

public class MinimalReparsingStrategy extends ReparsingStrategy {
	private final CyriMexProject project;

	public MinimalReparsingStrategy(CyriMexProject project) {
		this.project = project;
	}

	/**
	 * Maps each open file to its known parse modules. A file that has no module names is treated
	 * as the ini file.
	 */
	protected Set<ParseObject> getOpenedObjects() {
		Set<ParseObject> resultSet = new HashSet<ParseObject>();
		Set<IFile> openFiles = project.getOpenedFiles();
		BackgroundParsing backgroundParsing = project.getBackgroundParsing();
		CyriMexModel model = project.getCyriMexModel();
		for (IFile openFile: openFiles) {
			String fileName = openFile.getLocation().toString();
			Set<String> moduleNames = model.getModuleNamesForFilename(fileName);
			if (moduleNames != null) {
				for (String moduleName: moduleNames) {
					if (backgroundParsing.isKnownModuleName(moduleName)) {
						resultSet.add(backgroundParsing.getParseModuleForName(moduleName));
					}
				}
			} else {
				// The open file could be the ini-File.
				ParseObject iniFile = backgroundParsing.getIniFile();
				resultSet.add(iniFile);
			}
		}
		return resultSet;
	}

	protected List<List<ParseObject>> getParseListFromResource(List<List<ParseObject>> parseList,
			IFile file, boolean force) {

		if (file.exists()) {
			String fileName = file.getLocation().toPortableString();
			// Files from other projects are ignored.
			if (!project.getName().equals(file.getProject().getName())) {
					return parseList;
			}
			BackgroundParsing backgroundParsing = project.getBackgroundParsing();
			Set<String> modules = project.getCyriMexModel().
					getModuleNamesForFilename(fileName);
			if (modules != null) {
				for (String moduleName: modules) {
					ParseModule module = backgroundParsing.getParseModuleForName(
							moduleName);
					// A null module is ignored inside addObjectAndHierarchyToList.
					addObjectAndHierarchyToList(parseList, module, force);
				}
			} else {
				// This is not a module.
				// Possiblities: ini-File and num-File
				ParseObject iniFile = backgroundParsing.getIniFile();
				if (backgroundParsing.isIniFileName(fileName) || 
						isSameFile(iniFile.getFileName(), fileName)) {
					addObjectAndHierarchyToList(parseList, iniFile, force);
					// Return the parse list. 
				} else {
					// Perhaps the num-File was saved.
					for (ParseObject iObject: backgroundParsing.getNumFiles()) {
						if (isSameFile(iObject.getFileName(),fileName)) {
							// Reparse the object parent object has to be reparsed.
							addObjectAndHierarchyToList(parseList, iObject, force);
						}
					}
				}
			}
		}
		return parseList;
	}

	/**
	 * Add a ParseObject to the parse list with the hierarchy.
	 * If the module is part of an included module, 
	 * add the including module to the list.
	 * If the module is used in a definition in the parent module,
	 * add the parent module to the list.
	 * @param parseList the list to which to add the modules.
	 * @param object the module to check and add.
	 * @param force is <code>true</code> when a force check was requested.
	 * This means, that the including module of a simple filename is always
	 * added regardless of the opened files.
	 */
	protected void addObjectAndHierarchyToList(List<List<ParseObject>> parseList,
			ParseObject object, boolean force) {
		if (object == null) {
			return;
		}
		List<List<ParseObject>> dependingObjects = getDependingObjects(object);
		// The object itself is placed in front of its depending chains only when forced or when it
		// is open itself.
		if (force || (getOpenedObjects().contains(object))) {
			List<ParseObject> tempList = new ArrayList<ParseObject>();
			tempList.add(object);
			dependingObjects.add(0, tempList);
		}
		parseList.addAll(dependingObjects);
	}

	/**
	 * Each opened object whose parent chain reaches this object yields one list ordered from just
	 * below the object down to the opened object, with the object itself removed.
	 */
	protected List<List<ParseObject>> getDependingObjects(ParseObject object) {
		/*
		 * This method starts from all opened objects and checks 
		 * whether the part of the module hierarchy contains this 
		 * object. If this is the case the object is returned
		 * so this module has to be reparsed.
		 */
		Map<ParseObject, List<ParseObject>> dependingObjectsAndParents = 
				new HashMap<ParseObject, List<ParseObject>>();
		for (ParseObject openedObject: getOpenedObjects()) {
			List<ParseObject> parentObjects = new LinkedList<ParseObject>();
			ParseObject tempObject = openedObject;
			while ((!tempObject.equals(object)) &&	(tempObject.getParent() != null)) {
				// An opened object met on another opened object's way up is dropped, because the
				// deeper chain already passes through it.
				if (dependingObjectsAndParents.containsKey(tempObject)) {
					//cut the recursion
					dependingObjectsAndParents.remove(tempObject);
				}
				tempObject = tempObject.getParent();
				parentObjects.add(tempObject);
			}
			if (tempObject.equals(object)) {
				dependingObjectsAndParents.put(openedObject, parentObjects);
			}
		}
		List<List<ParseObject>> dependingOpenModules = new ArrayList<List<ParseObject>>();
		for (ParseObject openedObject : dependingObjectsAndParents.keySet()) {
			List<ParseObject> parentObjects = dependingObjectsAndParents.get(openedObject);
			parentObjects.add(0, openedObject);
			parentObjects.remove(object);
			// Reversed so that parents are parsed before the opened object.
			Collections.reverse(parentObjects);
			dependingOpenModules.add(parentObjects);
		}
		return dependingOpenModules;
	}

	/**
	 * 
	 * @param module the Module, which was added to the list.
	 * @return a list of all modules that the given module depends on. The base module is part of the list.
	 */
	protected List<ParseObject> getDependeeModules(ParseObject module) {
		List<ParseObject> parseList = new ArrayList<ParseObject>();
		Stack<ParseObject> dependencyStack = new Stack<ParseObject>();
		// Create a stack from the module till the GLOBAL module.
		dependencyStack.push(module);
		ParseObject tempModule = module;
		while (tempModule.getParent() != null) {
			tempModule = tempModule.getParent();
			dependencyStack.push(tempModule);
		}
		// Already parsed ancestors are skipped from the top. Parsing stops at the first unparsed
		// one, and everything below it is then parsed outermost first.
		while (!dependencyStack.empty() &&
				project.isParsed(dependencyStack.peek().getFileName())) {
			// Pop until the top element is not parsed or the stack is empty.
			// The opened file may be a num-File so we need to check for the fileName
			// AND the ParseObject.
			dependencyStack.pop();
		}
		while (!dependencyStack.empty()) {
			// Now all the parents that are not parsed.
			// Add them to the parse model.
			parseList.add(dependencyStack.pop());
		}
		// The list may contain duplicates, so remove them.
		BackgroundParsing.deleteDuplicates(parseList);
		return parseList;
	}

	public void setPriority(ParseModule module, List<ParseObject> parseQueue) {
		if (module != null) {
			// Queues the missing dependees for a module not yet in the queue; a module already
			// queued keeps its position.
			if (!parseQueue.contains(module)) {
				// The module is not part of the modules that should be parsed.
				// This can be a special context display for a module, that is not
				// needed for further processing.
				// At this position we add all the needed modules.
				// The already parsed modules will be kept as they are.
				parseQueue.addAll(getDependeeModules(module));
			}
			else {
				return;
			}
		}
	}

}
