package org.cyrimex.eclipse.builder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.cyrimex.eclipse.CyriMexProject;
import org.cyrimex.eclipse.InstantEditorPlugin;

/**
 * The builder of CyriMex projects. A full build drops the parsed state and markers and starts
 * the background parsing of the project, which reports the problems; changed files are
 * reparsed by the plug-in's resource listener, so incremental builds do nothing more. Clean
 * removes the problem and task markers. Nothing is done while parsing is turned off.
 */
public class CyrimexProjectAuditor extends IncrementalProjectBuilder {

	public static final String BUILDER_ID = "org.cyrimex.eclipse.cyrimexProjectAuditor";//$NON-NLS-1$

	public CyrimexProjectAuditor() {
	}

	/**
	 * Adds the builder to the project's build spec unless it is there.
	 */
	public static void addBuilderToProject(IProject project) {
		try {
			IProjectDescription description = project.getDescription();
			// Copied into an ArrayList because Arrays.asList is fixed-size and add would throw.
			List<ICommand> commands = new ArrayList<ICommand>(Arrays.asList(description.getBuildSpec()));
			for (ICommand command : commands) {
				if (BUILDER_ID.equals(command.getBuilderName())) {
					return;
				}
			}
			ICommand command = description.newCommand();
			command.setBuilderName(BUILDER_ID);
			commands.add(command);
			// The change counts only once the description is set back on the project.
			description.setBuildSpec(commands.toArray(new ICommand[commands.size()]));
			project.setDescription(description, null);
		} catch (CoreException e) {
			// Failures are logged, not thrown, so callers carry on.
			InstantEditorPlugin.getDefault().log(e);
		}
	}

	/**
	 * Removes the builder from the project's build spec.
	 */
	public static void removeBuilderFromProject(IProject project) {
		try {
			IProjectDescription description = project.getDescription();
			List<ICommand> commands = new ArrayList<ICommand>();
			for (ICommand command : description.getBuildSpec()) {
				// Drops every occurrence of the builder, not only the first.
				if (!BUILDER_ID.equals(command.getBuilderName())) {
					commands.add(command);
				}
			}
			description.setBuildSpec(commands.toArray(new ICommand[commands.size()]));
			project.setDescription(description, null);
		} catch (CoreException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
	}

	@Override
	protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor) throws CoreException {
		// With parse type "none" even full builds do nothing. Returning null asks for no other
		// projects' deltas.
		if ("none".equals(InstantEditorPlugin.getDefault().getParseType())) {
			return null;
		}
		if (kind == FULL_BUILD) {
			// Projects that CyriMexProject does not know are skipped.
			CyriMexProject project = CyriMexProject.getProjectForProjectName(getProject().getName());
			if (project != null) {
				// The reset comes before the parse so that the parse starts without stale state or
				// markers.
				project.reset(true);
				project.startBackgroundParsing();
			}
		}
		return null;
	}

	@Override
	protected void clean(IProgressMonitor monitor) throws CoreException {
		// Runs whatever the parse type is.
		InstantEditorPlugin.removeProblemMarkers(getProject());
		getProject().deleteMarkers(InstantEditorPlugin.TASK_MARKER, true, IResource.DEPTH_INFINITE);
	}
}
