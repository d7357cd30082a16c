/*
 * Attaches the Cyrimex auditor builder to a project when the nature is configured and detaches it
 * when the nature is deconfigured. The workspace hands over the project through setProject before
 * configure or deconfigure run, and both rely on it. Configuring also schedules a background job
 * that runs a full build with that builder alone, so configure can return before the build
 * finishes.
 */
package org.cyrimex.eclipse.builder;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.cyrimex.eclipse.InstantEditorPlugin;

public class CyrimexNature implements IProjectNature {

	private IProject project;
	public static final String NATURE_ID = "org.cyrimex.eclipse.cyrimexNature";//$NON-NLS-1$
		
	public void configure() {
		CyrimexProjectAuditor.addBuilderToProject(project);
		// Building can take place in a separate job and does not have to complete
		// before configure() is finished.
		Job building = new Job(Messages.CyrimexNature_Job_Name) {
			protected IStatus run(IProgressMonitor monitor) {
				try {
					// A FULL_BUILD runs only the named builder, with a null argument map, and
					// reports progress to the job's monitor.
					project.build(IncrementalProjectBuilder.FULL_BUILD,
							"org.cyrimex.eclipse.cyrimexProjectAuditor", null, monitor);
				} catch (CoreException e) {
					InstantEditorPlugin.getDefault().log(e);
				}
				// A failed build is only logged, and the job still returns OK.
				return Status.OK_STATUS;
			}
		};
		building.schedule();
	}

	public void deconfigure() {
		CyrimexProjectAuditor.removeBuilderFromProject(project);
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}

}
