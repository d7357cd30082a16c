package org.cyrimex.eclipse.host.debugprobe;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.TextConsole;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Test bundle of WorkbenchDebugLaunchTest: runs the project of the folder cyrimex.debugprobe.dir (with the
 * stand-in interpreter on PATH) through the plug-in's launch configuration, first in run mode, then in debug
 * mode with a breakpoint toggled in the plug-in's editor; records what it saw in the file cyrimex.probe.out and
 * closes the workbench.
 */
public class DebugLaunchProbe implements IStartup {
	static final String PLUGIN = "org.cyrimex.eclipse";
	final Properties result = new Properties();

	@Override
	public void earlyStartup() {
		try {
			File dir = new File(System.getProperty("cyrimex.debugprobe.dir"));
			String port = System.getProperty("cyrimex.debugprobe.port");
			InstanceScope.INSTANCE.getNode(PLUGIN).putInt("debug_port", Integer.parseInt(port));
			IWorkspace ws = ResourcesPlugin.getWorkspace();
			IProject project = ws.getRoot().getProject("dbg");
			IProjectDescription description = ws.newProjectDescription("dbg");
			description.setLocation(new Path(dir.getPath()));
			description.setNatureIds(new String[] { PLUGIN + ".cyrimexNature" });
			project.create(description, null);
			project.open(null);

			// the shortcut of the project's context menu makes a launch configuration from the project's settings
			ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
			onUi(() -> {
				Object shortcut = Platform.getBundle(PLUGIN).loadClass(PLUGIN + ".launch.ProjectLaunchShortcut").getConstructor().newInstance();
				((ILaunchShortcut) shortcut).launch(new StructuredSelection(project), ILaunchManager.RUN_MODE);
				return null;
			});
			waitFor(() -> manager.getLaunches().length == 1 && manager.getLaunches()[0].isTerminated());
			result.setProperty("shortcut.console", console(manager.getLaunches()[0].getProcesses()[0]));

			ILaunchConfigurationWorkingCopy copy = manager.getLaunchConfigurationType(PLUGIN + ".launch.projectLaunch")
					.newInstance(null, "dbg");
			copy.setAttribute("ATTR_PROJECT_NAME", "dbg");
			copy.setAttribute("ATTR_ROOTDIR", dir.getPath());
			copy.setAttribute("ATTR_PROJECT_FILE", new File(dir, "main.cxp").getPath());
			copy.setAttribute("ATTR_INI_FILE", new File(dir, "test.ini").getPath());
			copy.setAttribute("ATTR_RUNTIME", "Non-Persistent");
			// the Environment tab's values: the stand-in takes its debug port from there
			copy.setAttribute(ILaunchManager.ATTR_ENVIRONMENT_VARIABLES, Map.of("CX_DEBUG_PORT", port));
			ILaunchConfiguration configuration = copy.doSave();

			ILaunch run = configuration.launch(ILaunchManager.RUN_MODE, new NullProgressMonitor());
			waitFor(run::isTerminated);
			IProcess process = run.getProcesses()[0];
			result.setProperty("run.exit", String.valueOf(process.getExitValue()));
			result.setProperty("run.console", console(process));

			IFile file = project.getFile("AppsWH/main.mod");
			onUi(() -> {
				IEditorPart editor = IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file);
				IDocument doc = ((ITextEditor) editor).getDocumentProvider().getDocument(editor.getEditorInput());
				TextSelection selection = new TextSelection(doc, doc.getLineOffset(1) + 2, 5);
				Class<?> action = Platform.getBundle(PLUGIN).loadClass(PLUGIN + ".actions.InstantToggleBreakpointAction");
				((org.eclipse.jface.action.IAction) action.getConstructors()[0].newInstance(editor, selection)).run();
				return null;
			});
			result.setProperty("breakpoints", String.valueOf(DebugPlugin.getDefault().getBreakpointManager().getBreakpoints().length));

			ILaunch debug = configuration.launch(ILaunchManager.DEBUG_MODE, new NullProgressMonitor());
			result.setProperty("debug.targets", String.valueOf(debug.getDebugTargets().length));
			IThread thread = debug.getDebugTargets()[0].getThreads()[0];
			waitFor(thread::isSuspended);
			IStackFrame hit = thread.getTopStackFrame();
			frame("hit", hit);
			result.setProperty("hit.source", String.valueOf(debug.getSourceLocator().getSourceElement(hit)));
			thread.stepOver();
			waitFor(() -> thread.isSuspended() && thread.getTopStackFrame() != hit);
			frame("step", thread.getTopStackFrame());
			debug.getDebugTargets()[0].terminate();
			waitFor(debug::isTerminated);
			result.setProperty("debug.terminated", String.valueOf(debug.isTerminated()));
			finish(null);
		} catch (Throwable e) {
			finish(e);
		}
	}

	/** What the console shows of the ended process. */
	static String console(IProcess process) throws Exception {
		IDocument console = ((TextConsole) DebugUITools.getConsole(process)).getDocument();
		waitFor(() -> console.get().contains("ended"));
		return console.get().trim();
	}

	void frame(String key, IStackFrame frame) throws Exception {
		result.setProperty(key + ".frame", frame.getName() + ":" + frame.getLineNumber());
		result.setProperty(key + ".values", String.valueOf(frame.getVariables().length));
	}

	interface UiCall<T> {
		T call() throws Exception;
	}

	static <T> T onUi(UiCall<T> call) throws Exception {
		AtomicReference<Object> out = new AtomicReference<>();
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
			try {
				out.set(call.call());
			} catch (Exception e) {
				out.set(e);
			}
		});
		if (out.get() instanceof Exception)
			throw (Exception) out.get();
		@SuppressWarnings("unchecked")
		T t = (T) out.get();
		return t;
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	/** Waits at most 20 s for the condition. */
	static void waitFor(Condition condition) throws Exception {
		for (int i = 0; i < 200 && !condition.holds(); i++)
			Thread.sleep(100);
	}

	void finish(Throwable error) {
		if (error != null) {
			error.printStackTrace();
			result.setProperty("error", error.toString());
		}
		try (OutputStream out = Files.newOutputStream(Paths.get(System.getProperty("cyrimex.probe.out", "probe.properties")))) {
			result.store(out, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> PlatformUI.getWorkbench().close());
	}
}
