/*
 * Workbench action that reparses the selected resources. selectionChanged keeps the latest
 * selection, and run groups its IResource elements by project name, ignoring anything else. It
 * then passes each project's resources to that project's BackgroundParsing in one reparseFiles
 * call.
 */
package org.cyrimex.parser;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.cyrimex.eclipse.CyriMexProject;

public class FileParseAction implements IObjectActionDelegate {
	/**
	 * Null until the first selectionChanged call; run then does nothing, since null is not an
	 * IStructuredSelection.
	 */
	private ISelection currentSelection;

	public FileParseAction() {
	}

	public void run(IAction action) {
		if (currentSelection instanceof IStructuredSelection) {
			Iterator iterator=((IStructuredSelection)currentSelection).iterator();
			// A HashMultimap keeps a set per project, so a resource selected twice is passed only
			// once.
			Multimap<String, IResource> resources = HashMultimap.create();
			while (iterator.hasNext()) {
				Object nextObject = iterator.next();
				if (nextObject instanceof IResource) { 
					IResource resource = (IResource) nextObject;
					resources.put(resource.getProject().getName(), resource);
				}
			}
			for (String projectName: resources.keySet()) {
				if (resources.get(projectName).size()>0) {
					// Copies the set into a list because reparseFiles takes a List.
					List<IResource> resourceList = new ArrayList<IResource>(resources.get(projectName));
					// Assumes every selected project is an CyriMex project, since the result
					// is used without a null check.
					CyriMexProject project = CyriMexProject.getProjectForProjectName(projectName);
					BackgroundParsing bgParsing = project.getBackgroundParsing();
					bgParsing.reparseFiles(resourceList, true);
				}
			}
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
		currentSelection = selection;
	}

	/**
	 * Nothing here depends on the active part.
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

}
