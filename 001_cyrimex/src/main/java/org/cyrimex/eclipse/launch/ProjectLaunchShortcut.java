/*
 * Lets a project be run or debugged straight from a selection or an open editor. Both public entry
 * points adapt their input to a workspace resource and pass it to one private launch method. That
 * method looks up the resource's CyriMex project and reuses the saved configuration whose project
 * name attribute matches. If none matches, it creates and saves one from the project's root dir,
 * start file and ini file, then launches it in the given mode. Inputs that give no resource or no
 * CyriMex project are ignored without a message.
 */
package org.cyrimex.eclipse.launch;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.cyrimex.eclipse.CyriMexProject;
import org.cyrimex.eclipse.InstantEditorPlugin;

/**
 * Launch shortcut for project launches
 */
public class ProjectLaunchShortcut implements ILaunchShortcut {

	/**
	 * The id of the project launch configuration type in plugin.xml
	 */
	public static final String TYPE_ID = "org.cyrimex.eclipse.launch.projectLaunch";

	/**
	 * Constructor for ProjectLaunchShortcut.
	 */
	public ProjectLaunchShortcut() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.debug.ui.ILaunchShortcut#launch(org.eclipse.jface.viewers.ISelection,
	 *      java.lang.String)
	 */
	public void launch(final ISelection selection, final String mode) {
		// Only the first element of a structured selection is launched, and other selection kinds
		// do nothing.
		if (selection instanceof IStructuredSelection) {
			// Adapters.adapt returns null when the element cannot become a resource, and the
			// private launch treats null as a no-op.
			launch(Adapters.adapt(((IStructuredSelection) selection).getFirstElement(), IResource.class), mode);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.debug.ui.ILaunchShortcut#launch(org.eclipse.ui.IEditorPart,
	 *      java.lang.String)
	 */
	public void launch(final IEditorPart editor, final String mode) {
		launch(Adapters.adapt(editor.getEditorInput(), IResource.class), mode);
	}

	/**
	 * Launches the resource's CyriMex project with its launch configuration, which is made from the
	 * project's settings (root dir, start and ini file) the first time.
	 */
	private void launch(final IResource resource, final String mode) {
		if (resource == null) {
			return;
		}
		IProject project = resource.getProject();
		CyriMexProject ivProject = CyriMexProject.getProjectForProjectName(project.getName());
		if (ivProject == null) {
			return;
		}
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationType type = manager.getLaunchConfigurationType(TYPE_ID);
		try {
			ILaunchConfiguration configuration = null;
			// The loop does not stop at a match, so if several configurations name the same
			// project, the last one listed wins.
			for (ILaunchConfiguration candidate : manager.getLaunchConfigurations(type)) {
				if (project.getName().equals(candidate.getAttribute("ATTR_PROJECT_NAME", ""))) {
					configuration = candidate;
				}
			}
			if (configuration == null) {
				// A null container creates a local configuration, and its name is derived from the
				// project name and made unique among existing configurations.
				ILaunchConfigurationWorkingCopy copy = type.newInstance(null,
						manager.generateLaunchConfigurationName(project.getName()));
				copy.setAttribute("ATTR_ROOTDIR", ivProject.getRootDir());
				copy.setAttribute("ATTR_PROJECT_NAME", project.getName());
				copy.setAttribute("ATTR_PROJECT_FILE", ivProject.getStartFile());
				copy.setAttribute("ATTR_INI_FILE", ivProject.getIniFile());
				// New configurations start with the ObjectStore runtime, which the delegate maps
				// to cx_osr.
				copy.setAttribute("ATTR_RUNTIME", "ObjectStore");
				// doSave persists the working copy and returns the saved configuration, so the
				// next launch of this project finds it in the loop above.
				configuration = copy.doSave();
			}
			DebugUITools.launch(configuration, mode);
		} catch (CoreException e) {
			// A failure to read, create or save configurations is logged and nothing is launched.
			InstantEditorPlugin.getDefault().log(e);
		}
	}
}
