package org.cyrimex.eclipse.launch;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.util.concurrent.Semaphore;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.debug.DebugConnectionProvider;
import org.cyrimex.eclipse.debug.IDebugConnectionListener;
import org.cyrimex.eclipse.debug.UDPDebugConnectionProvider;
import org.cyrimex.eclipse.debug.model.IVDebugTarget;
import org.cyrimex.eclipse.debug.model.interfaces.IConnectionSettings;

/**
 * Starts the runtime executable for a project launch and, in debug mode, attaches a debug target
 * once the runtime reports a debug connection.
 */
public class ProjectLaunchDelegate extends LaunchConfigurationDelegate implements
		IDebugConnectionListener {

	/**
	 * The process that is currently executed
	 */
	private IProcess fProcess;

	/**
	 * The corresponding launch to <code>fProcess</code>
	 */
	private ILaunch fLaunch;

	/**
	 * Shared semaphore that guarantees that no concurrent changes to
	 * <code>fProcess</code> or <code>fLaunch</code> occur
	 */
	private final Semaphore processAvailable = new Semaphore(1);
	
	private DebugConnectionProvider connectionProvider = new UDPDebugConnectionProvider();

	/**
	 * The pid of the process started in debug mode until its debug connection is found
	 */
	private volatile long fAwaitedPid = -1;

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.debug.core.model.ILaunchConfigurationDelegate#launch(org.eclipse.debug.core.ILaunchConfiguration,
	 *      java.lang.String, org.eclipse.debug.core.ILaunch,
	 *      org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void launch(final ILaunchConfiguration configuration, final String mode,
			final ILaunch launch, final IProgressMonitor monitor)
			throws CoreException {
		Process process = null;
		// Stored before the semaphore is taken, so a listener callback may see this launch before
		// fProcess is set for it.
		this.fLaunch = launch;
		String commandLine = ""; //$NON-NLS-1$
		// Any runtime value other than "ObjectStore", including "Non-Persistent", selects cx_npr.
		if (configuration.getAttribute("ATTR_RUNTIME",
			"ObjectStore").equals("ObjectStore")) {
			commandLine += "cx_osr"; //$NON-NLS-1$
		} else {
			commandLine += "cx_npr"; //$NON-NLS-1$
		}
		commandLine += " "; //$NON-NLS-1$
		commandLine += configuration.getAttribute(
				"ATTR_PROJECT_FILE", "classix.cxp"); //$NON-NLS-1$
		// No space is put between -i and the ini file name; with the defaults the command is
		// "cx_osr classix.cxp -iclassix.ini".
		commandLine += " -i"; //$NON-NLS-1$
		commandLine += configuration.getAttribute("ATTR_INI_FILE",
			"classix.ini");//$NON-NLS-1$
		if (mode.equals(ILaunchManager.DEBUG_MODE)) {
			// Registered before the process starts so a connection reported right after startup is
			// not missed.
			this.connectionProvider.addDebugConnectionListener(this);
			commandLine += " -d"; //$NON-NLS-1$
		}
		try {
			// If interrupted, the wait is only logged and the code goes on, and release below
			// still runs, so the permit count can climb above one.
			this.processAvailable.acquire();
		} catch (InterruptedException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		try {
			// exec splits the command on whitespace, so paths containing spaces become separate
			// arguments; on IOException process stays null and is still handed to newProcess.
			// Runs in the configuration's root dir, so relative start and ini files are found there.
			process = Runtime.getRuntime().exec(commandLine,
					DebugPlugin.getDefault().getLaunchManager().getEnvironment(configuration),
					new File(configuration.getAttribute("ATTR_ROOTDIR", "y:\\classix\\")));
		} catch (IOException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		this.fProcess = DebugPlugin.newProcess(launch, process,
				Messages.ProjectLaunchDelegate_Process_Name);
		this.processAvailable.release();
		if (mode.equals(ILaunchManager.DEBUG_MODE)) {
			waitForDebugConnection(process, launch, monitor);
		}
	}

	/**
	 * Pings every half second (for at most a minute) until the started process answers and its
	 * debug target is added, the process ends or the launch is cancelled.
	 */
	private void waitForDebugConnection(Process process, ILaunch launch, IProgressMonitor monitor) {
		long pid = process == null ? -1 : process.pid();
		this.fAwaitedPid = pid;
		int port = InstantEditorPlugin.getDefault().getPreferenceStore().getInt("debug_port");
		try {
			for (int i = 0; i < 120 && process != null && process.isAlive()
					&& launch.getDebugTargets().length == 0 && (monitor == null || !monitor.isCanceled()); i++) {
				if (this.fAwaitedPid == pid) {
					this.connectionProvider.pingForConnections(port);
				}
				Thread.sleep(500);
			}
		} catch (SocketException e) {
			InstantEditorPlugin.getDefault().log(e);
		} catch (InterruptedException e) {
			InstantEditorPlugin.getDefault().log(e);
		} finally {
			this.fAwaitedPid = -1;
			this.connectionProvider.removeDebugConnectionListener(this);
		}
	}

	/**
	 * @see org.cyrimex.eclipse.debug.IDebugConnectionListener#debugConnectionFound(java.lang.String,
	 *      java.lang.String, long,
	 *      org.cyrimex.eclipse.debug.model.interfaces.IConnectionSettings)
	 */
	public void debugConnectionFound(final String name,
			final String hostName, final long processId,
			final IConnectionSettings settings) {
		// Only the process this delegate started and waits for gets a debug target, once.
		if (processId != this.fAwaitedPid || processId == -1) {
			return;
		}
		this.fAwaitedPid = -2;
		try {
			// Holds the permit so that fProcess and fLaunch are read as the pair set by launch.
			this.processAvailable.acquire();
		} catch (InterruptedException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		IDebugTarget debugTarget = new IVDebugTarget(this.fProcess,
				this.fLaunch, settings);
		// The pid filter above lets only the awaited process through, the one started by the latest
		// launch (fLaunch); connections of earlier launches are dropped there.
		fLaunch.addDebugTarget(debugTarget);
		this.processAvailable.release();
	}

	/**
	 * @see org.cyrimex.eclipse.debug.IDebugConnectionListener#resetDebugConnections()
	 */
	public void resetDebugConnections() {
		try {
			this.processAvailable.acquire();
		} catch (InterruptedException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		// Removes every target of the current launch, not only targets added by
		// debugConnectionFound.
		for (IDebugTarget currentTarget : this.fLaunch.getDebugTargets())
			this.fLaunch.removeDebugTarget(currentTarget);
		this.processAvailable.release();
	}
}
