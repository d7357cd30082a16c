package org.cyrimex.eclipse.debug;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.WorkbenchException;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.debug.model.DebugConnection;
import org.cyrimex.eclipse.debug.model.IVDebugTarget;

/**
 * Launch delegate that attaches to an already running process.
 * No process is started here.
 */
public class ProjectDebugDelegate implements ILaunchConfigurationDelegate {
	
	/**
	 * Base constructor
	 */
	public ProjectDebugDelegate() {
	
	}

	/**
	 * Creates a debug target for the configured process connection and
	 * switches to the debug perspective.
	 * 
	 * @see org.eclipse.debug.core.model.ILaunchConfigurationDelegate#launch(org.eclipse.debug.core.ILaunchConfiguration, java.lang.String, org.eclipse.debug.core.ILaunch, org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void launch(ILaunchConfiguration configuration, String launchMode,
			ILaunch launch, IProgressMonitor monitor) throws CoreException {
		// Attaches to a process that is already running, so no IProcess exists for this launch.
		IProcess process = null;
		// The connection is built from the IOR saved by the process tab; it is null if no process
		// was selected.
		IDebugTarget debugTarget = new IVDebugTarget(process, launch, new DebugConnection(configuration.getAttribute(ProjectDebugTab.ATTR_PROCESS_IOR, (String)null)));
		launch.addDebugTarget(debugTarget);

		final IWorkbench workbench = InstantEditorPlugin.getDefault().getWorkbench();
		// The perspective switch must run on the UI thread, and launch may run on another thread.
		workbench.getDisplay().asyncExec(new Runnable() {

			public void run() {
				try {
					// Uses the first workbench window, so at least one window must be open.
					workbench.showPerspective("org.eclipse.debug.ui.DebugPerspective", workbench.getWorkbenchWindows()[0]);
				} catch (WorkbenchException e) {
					InstantEditorPlugin.getDefault().log(e);
				}

			}
		});
	}
}
