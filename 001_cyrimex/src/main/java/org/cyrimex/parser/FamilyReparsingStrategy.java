package org.cyrimex.parser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.cyrimex.eclipse.CyriMexProject;
import org.cyrimex.parser.model.Module;

/**
 * Reparsing strategy that reparses the whole module family below the
 * GLOBAL module.
 */
public class FamilyReparsingStrategy extends MinimalReparsingStrategy {
	/**
	 * Parse object compared by equals to find the top of the hierarchy; it is never included in
	 * the parse lists.
	 */
	private final ParseModule globalModule;
	
	public FamilyReparsingStrategy(CyriMexProject project, ParseModule cxp) {
		super(project);
		globalModule = cxp;
	}

	/**
	 * For a module other than the global one, climbs to its ancestor just below the global module
	 * and adds that whole subtree to the minimal dependees, skipping any already present.
	 * Non-modules and the global module give an empty list.
	 */
	protected List<ParseObject> getDependeeModules(ParseObject object) {
		List<ParseObject> parseList = new ArrayList<ParseObject>();
		if (!globalModule.equals(object) && 
				object instanceof ParseModule) {
			ParseObject module = object;
			ParseObject parent = module.getParent();
			while ((parent != null) &&
					(!globalModule.equals(parent))) {
				module = parent;
				parent = module.getParent();
			}
			addChildrenRecursively(module, parseList);
			List<ParseObject> modules = super.getDependeeModules(object);
			for (ParseObject tempModule: parseList) {
				if (!modules.contains(tempModule)) {
					modules.add(tempModule);
				}
			}
			return modules;
		} else {
			return parseList;
		}
	}

	protected List<List<ParseObject>> getDependingObjects(ParseObject object) {
		List<ParseObject> parseList = new ArrayList<ParseObject>();
		// The global module or a non-module affects everything: its ancestors from the top down
		// come first, then the dependees of every opened object.
		if (globalModule.equals(object) || 
				!(object instanceof ParseModule)) {
			ParseObject tempObject = globalModule;
			while ((tempObject != null) &&
					!object.equals(tempObject)) {
				// Add the parents to position 0 to keep the hierarchy of the
				// parents.
				parseList.add(0,tempObject);
				tempObject = tempObject.getParent();
			}
			for (ParseObject openObject: getOpenedObjects()) {
				parseList.addAll(getDependeeModules(openObject));
			}
		} else {
			// A normal module gives its own subtree in pre-order.
			addChildrenRecursively(object, parseList);
		}
		List<List<ParseObject>> returnList = new ArrayList<List<ParseObject>>();
		// The result is always a single list.
		returnList.add(parseList);
		return returnList;
	}

	/**
	 * @param module
	 * @param parseList
	 */
	public static void addChildrenRecursively(ParseObject module, List<ParseObject> parseList) {
		parseList.add(module);
		Set<ParseObject> children = module.getChildren();
		for (ParseObject child: children) {
			addChildrenRecursively(child, parseList);
		}
	}

	/**
	 * This method is used in the CyriMexModel.
	 * @param module the module where the parse process starts.
	 * @return all included modules that has to parsed in order.
	 */
	public Collection<Module> getDependees(Module module) {
		List<Module> parseList = new ArrayList<Module>();
		if (!"GLOBAL".equals(module.getName())) {
			// If the module is not the GLOBAL module, then walk as far to
			// the top as possible and parse from there.
			Module tempModule = module;
			Module parent = tempModule.getParentModule();
			// Assumes every module has a GLOBAL ancestor; a null parent would throw
			// NullPointerException.
			while (!"GLOBAL".equals(parent.getName())) {
				tempModule = parent;
				parent = tempModule.getParentModule();
			}
			addChildModulesRecursively(tempModule, parseList);
			return parseList;
		} else {
			parseList.add(module);
			return parseList;
		}
	}

	/**
	 * @param module
	 * @param parseList
	 */
	private void addChildModulesRecursively(Module module, List<Module> parseList) {
		parseList.add(module);
		Set<Module> children = module.getChildren();
		for (Module child: children) {
			addChildModulesRecursively(child, parseList);
		}
	}


}
