/*
 * Collects the parse objects to reparse for a list of workspace resources. Folders are expanded,
 * each parsed file is handed to the subclass's getParseListFromResource, and the resulting nested
 * lists are flattened. Subclasses decide which objects each file pulls in and set priorities. The
 * base class also offers a walk from a module up through its ancestors.
 */
package org.cyrimex.parser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.CyriMexProject;
import org.cyrimex.parser.model.Module;

public abstract class ReparsingStrategy{

	List<ParseObject> getParseListForReparsing(List<IResource> resourceList, boolean force) {
		List<List<ParseObject>> parseList = new LinkedList<List<ParseObject>>();

		// Consumes the caller's list as a queue and appends folder members to its end, so the walk
		// is breadth-first and the list is empty afterwards. A folder whose members can't be read
		// is logged and skipped.
		while (!resourceList.isEmpty()) {
			IResource resource = resourceList.remove(0);
			if (resource instanceof IFolder) {
				IFolder folder = (IFolder) resource;
				try {
					resourceList.addAll(Arrays.asList(folder.members()));
				} catch (CoreException e) {
					InstantEditorPlugin.getDefault().log(e);
				}
			} else if (resource instanceof IFile && CyriMexProject.isParsed((IFile) resource)) {
				// The subclass receives and returns the accumulated list, so it may append to it
				// or replace it.
				parseList = getParseListFromResource(parseList, (IFile) resource, force);
			}
		}
		return formatList(parseList);
	}

	/**
	 * Keeps the order of the inner lists when flattening, then hands the result to
	 * BackgroundParsing.deleteDuplicates.
	 */
	protected static List<ParseObject> formatList(List<List<ParseObject>> parseList) {

		List<ParseObject> resultList = new ArrayList<ParseObject>();
		for (List<ParseObject> dependencyList : parseList) {
			resultList.addAll(dependencyList);
		}

		BackgroundParsing.deleteDuplicates(resultList);
		return resultList;
	}

	/**
	 * Compares with java.io.File.equals, which matches path names as written without resolving
	 * them. A null name never matches.
	 */
	protected boolean isSameFile(String fileName1, String fileName2) {
		if (fileName1 != null && fileName2 != null) {
			if (new File(fileName1).equals(new File(fileName2))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param resource
	 *            The <code>IFile</code>
	 * @return The lists of ParseObjects which have to be parsed.
	 */
	protected abstract List<List<ParseObject>> getParseListFromResource(List<List<ParseObject>> parseList,
			IFile resource, boolean force);

	public abstract void setPriority(ParseModule module, List<ParseObject> opened);

	/**
	 * Follows getParentModule until null and includes the module itself. For a chain E, B, A,
	 * GLOBAL the set holds all four, and the HashSet keeps no order.
	 */
	public Collection<Module> getDependees(Module module) {
		Set<Module> moduleAndDependees = new HashSet<Module>();
		Module tempModule = module;
		while (tempModule != null) {
			moduleAndDependees.add(tempModule);
			tempModule = tempModule.getParentModule();
		}
		return moduleAndDependees;
	}

}
