package org.cyrimex.eclipse.host.debugprobe;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointListener;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.ui.AbstractDebugView;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.debug.ui.IDebugView;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.TextConsole;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Test bundle of WorkbenchDebugLaunchTest: runs the project of the folder cyrimex.debugprobe.dir (with the
 * stand-in interpreter on PATH) by the plug-in's launch shortcut and launch configuration, first in run mode,
 * then in debug mode with breakpoints toggled in the plug-in's editor (hits, steps, suspend and resume, the
 * breakpoints enabled, disabled, moved and removed through the debug target); then attaches to a running interpreter
 * found by the attach configuration's process tab. Records what it saw in the file cyrimex.probe.out and closes
 * the workbench.
 */
public class DebugLaunchProbe implements IStartup, IDebugEventSetListener, IBreakpointListener {
	/**
	 * The plug-in's classes are loaded through its bundle by name, not imported.
	 */
	static final String PLUGIN = "org.cyrimex.eclipse";
	/**
	 * Indexed by the bit position of the DebugEvent constant, e.g. SUSPEND (0x02) has one trailing
	 * zero, so index 1. The order must follow the bits.
	 */
	static final String[] KINDS = { "RESUME", "SUSPEND", "CREATE", "TERMINATE", "CHANGE", "MODEL_SPECIFIC" };
	static final String[] DETAILS = { "STEP_INTO", "STEP_OVER", "STEP_RETURN", "STEP_END", "BREAKPOINT", "CLIENT_REQUEST" };
	final Properties result = new Properties();
	/**
	 * Written by the debug event dispatch thread and read and cleared by the probe's thread.
	 */
	final List<String> threadEvents = new CopyOnWriteArrayList<>();
	final AtomicInteger stops = new AtomicInteger();
	/**
	 * The last enabled state the breakpoint manager reported for each breakpoint.
	 */
	final Map<IBreakpoint, Boolean> told = new ConcurrentHashMap<>();

	@Override
	public void earlyStartup() {
		try {
			File dir = new File(System.getProperty("cyrimex.debugprobe.dir"));
			String port = System.getProperty("cyrimex.debugprobe.port");
			// The same port goes to the plug-in's debug_port preference and, below, to
			// CX_DEBUG_PORT.
			InstanceScope.INSTANCE.getNode(PLUGIN).putInt("debug_port", Integer.parseInt(port));
			IWorkspace ws = ResourcesPlugin.getWorkspace();
			IProject project = ws.getRoot().getProject("dbg");
			IProjectDescription description = ws.newProjectDescription("dbg");
			// The project is located on the test's folder, so the files the test wrote are its
			// resources without copying.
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
			// The shortcut's launch is the only launch so far, hence index 0.
			waitFor(() -> manager.getLaunches().length == 1 && manager.getLaunches()[0].isTerminated());
			result.setProperty("shortcut.console", console(manager.getLaunches()[0].getProcesses()[0]));

			ILaunchConfigurationWorkingCopy copy = manager.getLaunchConfigurationType(PLUGIN + ".launch.projectLaunch")
					.newInstance(null, "dbg");
			copy.setAttribute("ATTR_PROJECT_NAME", "dbg");
			// start and ini file relative to the root dir, where the launch runs the interpreter
			copy.setAttribute("ATTR_ROOTDIR", dir.getPath());
			copy.setAttribute("ATTR_PROJECT_FILE", "main.cxp");
			copy.setAttribute("ATTR_INI_FILE", "test.ini");
			copy.setAttribute("ATTR_RUNTIME", "Non-Persistent");
			// the Environment tab's values: the stand-in takes its debug port from there
			copy.setAttribute(ILaunchManager.ATTR_ENVIRONMENT_VARIABLES, Map.of("CX_DEBUG_PORT", port));
			ILaunchConfiguration configuration = copy.doSave();

			ILaunch run = configuration.launch(ILaunchManager.RUN_MODE, new NullProgressMonitor());
			waitFor(run::isTerminated);
			IProcess process = run.getProcesses()[0];
			result.setProperty("run.exit", String.valueOf(process.getExitValue()));
			result.setProperty("run.console", console(process));

			IFile main = project.getFile("AppsWH/main.mod");
			IFile lib = project.getFile("AppsWH/lib.mod");
			// Registered before the first toggle, so enable() is told of changes.
			breakpoints().addBreakpointListener(this);
			IBreakpoint first = toggle(main, 2);
			result.setProperty("breakpoints", String.valueOf(breakpoints().getBreakpoints().length));
			// disabled before the launch, the debuggee does not get it
			IBreakpoint helper = toggle(lib, 4);
			enable(helper, false);

			// a suspend switches to the Debug perspective: the Debug view shows the stack, the editor the line
			DebugUITools.getPreferenceStore().setValue("org.eclipse.debug.ui.switch_perspective_on_suspend", "always");
			DebugPlugin.getDefault().addDebugEventListener(this);
			ILaunch debug = configuration.launch(ILaunchManager.DEBUG_MODE, new NullProgressMonitor());
			// from now on told after the debug target
			breakpoints().removeBreakpointListener(this);
			// Re-added after the launch, this probe is told after the listener the debug target
			// added.
			breakpoints().addBreakpointListener(this);
			result.setProperty("debug.targets", String.valueOf(debug.getDebugTargets().length));
			// The debuggee has one thread.
			IThread thread = debug.getDebugTargets()[0].getThreads()[0];
			waitFor(() -> stops.get() > 0);
			IStackFrame hit = thread.getTopStackFrame();
			frame("hit", hit);
			result.setProperty("hit.source", String.valueOf(debug.getSourceLocator().getSourceElement(hit)));
			// Waits until the UI has selected a frame and the editor's caret has moved to it.
			waitFor(() -> onUi(() -> DebugUITools.getDebugContext() instanceof IStackFrame && editorLine() != null));
			onUi(() -> {
				IStackFrame context = (IStackFrame) DebugUITools.getDebugContext();
				result.setProperty("debugview.context", context.getName() + ":" + context.getLineNumber());
				result.setProperty("editor.line", String.valueOf(editorLine()));
				// the debug hover over the name of a value of the frame ("top" of its value stack)
				ITextEditor editor = (ITextEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
				ITextViewer viewer = (ITextViewer) editor.getAdapter(ITextOperationTarget.class);
				// getSourceViewerConfiguration is protected, hence the reflective call.
				Method viewerConfiguration = AbstractTextEditor.class.getDeclaredMethod("getSourceViewerConfiguration");
				viewerConfiguration.setAccessible(true);
				ITextHover hover = ((SourceViewerConfiguration) viewerConfiguration.invoke(editor)).getTextHover((ISourceViewer) viewer, IDocument.DEFAULT_CONTENT_TYPE);
				// Hovers over the first "top" of the document, 3 characters long.
				result.setProperty("hover", String.valueOf(hover.getHoverInfo(viewer, new Region(viewer.getDocument().get().indexOf("top"), 3))));
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				Table table = (Table) ((AbstractDebugView) page.showView(PLUGIN + ".debug.ui.StackDebugView")).getViewer().getControl();
				// the value stack view follows the frame selected in the Debug view
				((IDebugView) page.findView(IDebugUIConstants.ID_DEBUG_VIEW)).getViewer().setSelection(new StructuredSelection(hit));
				result.setProperty("stackview.rows", String.valueOf(table.getItemCount()));
				result.setProperty("stackview.top", table.getItem(0).getText(0) + "|" + table.getItem(0).getText(1) + "|" + table.getItem(0).getText(2));
				return null;
			});
			// With Helper's breakpoint disabled, the run goes to the end: no frame.
			result.setProperty("run.disabled", go(thread, thread::resume));
			// enabled again it stops the next run; the first breakpoint, disabled now, does not
			enable(helper, true);
			enable(first, false);
			result.setProperty("run.enabled", go(thread, thread::resume));
			// Toggling at the same line removes Helper's breakpoint.
			toggle(lib, 4);
			enable(first, true);
			// The first resume ends the run. The second starts the next run, which stops at
			// Start:2.
			go(thread, thread::resume);
			go(thread, thread::resume);
			result.setProperty("step.into", go(thread, thread::stepInto));
			result.setProperty("step.return", go(thread, thread::stepReturn));
			go(thread, thread::resume);
			go(thread, thread::resume);
			// the removed breakpoint in the called Helper does not stop the step
			result.setProperty("step.over", go(thread, thread::stepOver));
			go(thread, thread::resume);
			enable(first, false);
			// Suspends as soon as it resumes, so the stop can fall anywhere.
			result.setProperty("suspend", go(thread, () -> {
				thread.resume();
				thread.suspend();
			}));
			result.setProperty("resume", go(thread, thread::resume));
			// the debuggee moves a breakpoint on an empty line to the next statement: the Breakpoints view's label,
			// the column and the run follow it there; toggled there, it is removed and the run does not stop there
			IBreakpoint moved = toggle(lib, 2);
			String text = Files.readString(new File(dir, "AppsWH/lib.mod").toPath());
			int start = moved.getMarker().getAttribute(IMarker.CHAR_START, -1);
			result.setProperty("moved.line", String.valueOf(text.substring(0, start).split("\n", -1).length));
			result.setProperty("moved.label", onUi(() -> DebugUITools.newDebugModelPresentation().getText(moved)));
			// getCol belongs to the plug-in's breakpoint class, so it is called by reflection.
			result.setProperty("moved.col", String.valueOf(moved.getClass().getMethod("getCol").invoke(moved)));
			result.setProperty("moved.stop", go(thread, thread::resume));
			go(thread, thread::resume);
			toggle(lib, 4);
			result.setProperty("moved.removed", go(thread, thread::resume));
			// no statement at or after the line: the debuggee refuses it (InvalidLocation), the breakpoint is disabled
			IBreakpoint invalid = toggle(main, 4);
			result.setProperty("invalid.enabled", String.valueOf(invalid.isEnabled()));
			// Removes the refused breakpoint.
			toggle(main, 4);
			result.setProperty("breakpoints.left", String.valueOf(breakpoints().getBreakpoints().length));
			debug.getDebugTargets()[0].terminate();
			waitFor(debug::isTerminated);
			// Listeners go before the last toggle, which no longer waits for any report.
			DebugPlugin.getDefault().removeDebugEventListener(this);
			breakpoints().removeBreakpointListener(this);
			result.setProperty("debug.terminated", String.valueOf(debug.isTerminated()));
			// toggled again, the breakpoint is removed
			toggle(main, 2);
			result.setProperty("breakpoints.removed", String.valueOf(breakpoints().getBreakpoints().length));

			// attach: the process tab of the attach configuration finds the running interpreter (Refresh)
			ProcessBuilder pb = new ProcessBuilder("cx_osr", "main.cxp", "-itest.ini", "-d").directory(dir);
			pb.environment().put("CX_DEBUG_PORT", port);
			Process running = pb.redirectErrorStream(true).redirectOutput(new File(dir, "attach.out")).start();
			try {
				ILaunchConfigurationWorkingCopy attach = manager.getLaunchConfigurationType(PLUGIN + ".debug.attachLaunch")
						.newInstance(null, "attach");
				onUi(() -> {
					Shell shell = new Shell(PlatformUI.getWorkbench().getDisplay());
					ILaunchConfigurationTab tab = (ILaunchConfigurationTab) Platform.getBundle(PLUGIN)
							.loadClass(PLUGIN + ".debug.ProjectDebugTab").getConstructor().newInstance();
					tab.createControl(shell);
					tab.initializeFrom(attach);
					// Up to 40 rounds of 500 ms: click Refresh, pump UI events by hand (this runs
					// on the UI thread), then apply. It stops once the tab has stored
					// ATTR_PROCESS_IOR.
					for (int i = 0; i < 40 && attach.getAttribute("ATTR_PROCESS_IOR", (String) null) == null; i++) {
						refresh((Composite) tab.getControl());
						long end = System.currentTimeMillis() + 500;
						while (System.currentTimeMillis() < end)
							if (!shell.getDisplay().readAndDispatch())
								Thread.sleep(20);
						tab.performApply(attach);
					}
					// The shell is never opened. It only hosts the tab's controls.
					tab.dispose();
					shell.dispose();
					return null;
				});
				ILaunch attached = attach.doSave().launch(ILaunchManager.DEBUG_MODE, new NullProgressMonitor());
				IDebugTarget target = attached.getDebugTargets()[0];
				// getThreads() can be null until the target has connected.
				waitFor(() -> target.getThreads() != null && target.getThreads().length == 1);
				result.setProperty("attach.threads", String.valueOf(target.getThreads().length));
				target.disconnect();
				waitFor(target::isDisconnected);
				result.setProperty("attach.disconnected", String.valueOf(target.isDisconnected()));
				result.setProperty("attach.alive", String.valueOf(running.isAlive()));
			} finally {
				// The interpreter is killed whether the attach worked or not.
				running.destroyForcibly();
			}
			// Every path ends in finish, which writes the results and closes the workbench.
			finish(null);
		} catch (Throwable e) {
			finish(e);
		}
	}

	/** The debug thread's events, and the count of its stops: each ends with a SUSPEND by CLIENT_REQUEST. */
	@Override
	public void handleDebugEvents(DebugEvent[] events) {
		for (DebugEvent e : events)
			if (e.getSource() instanceof IThread) {
				threadEvents.add(KINDS[Integer.numberOfTrailingZeros(e.getKind())]
						+ (e.getDetail() > 0 ? "/" + DETAILS[Integer.numberOfTrailingZeros(e.getDetail())] : ""));
				if (e.getKind() == DebugEvent.SUSPEND && e.getDetail() == DebugEvent.CLIENT_REQUEST)
					stops.incrementAndGet();
			}
	}

	/**
	 * Does what the action asks of the debug thread and waits for its next stop: the top frame there ("none"
	 * when the program has ended and idles) and the thread's events on the way.
	 */
	String go(IThread thread, Action action) throws Exception {
		// Taken before the action, so a stop during the action still ends the wait.
		int before = stops.get();
		// Cleared first, so the result holds only this step's events.
		threadEvents.clear();
		action.run();
		waitFor(() -> stops.get() > before);
		IStackFrame top = thread.getTopStackFrame();
		return (top == null ? "none" : top.getName() + ":" + top.getLineNumber()) + " " + String.join(" ", threadEvents);
	}

	/**
	 * Enables or disables the breakpoint and waits until the breakpoint manager has told its listeners of the
	 * change (it does so after the next build): the debug target, then this probe.
	 */
	void enable(IBreakpoint breakpoint, boolean enabled) throws Exception {
		// Removed first, so an earlier report does not end the wait.
		told.remove(breakpoint);
		breakpoint.setEnabled(enabled);
		waitFor(() -> Boolean.valueOf(enabled).equals(told.get(breakpoint)));
	}

	@Override
	public void breakpointChanged(IBreakpoint breakpoint, IMarkerDelta delta) {
		// False when the marker has no ENABLED attribute.
		told.put(breakpoint, breakpoint.getMarker().getAttribute(IBreakpoint.ENABLED, false));
	}

	@Override
	public void breakpointAdded(IBreakpoint breakpoint) {
	}

	@Override
	public void breakpointRemoved(IBreakpoint breakpoint, IMarkerDelta delta) {
	}

	/** Runs the editor's toggle breakpoint action at the 1-based line of the file; returns the breakpoint it added. */
	static IBreakpoint toggle(IFile file, int line) throws Exception {
		// Returns null when the toggle removed a breakpoint rather than adding one.
		List<IBreakpoint> before = Arrays.asList(breakpoints().getBreakpoints());
		onUi(() -> {
			IEditorPart editor = IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file);
			IDocument doc = ((ITextEditor) editor).getDocumentProvider().getDocument(editor.getEditorInput());
			// The 1-based line becomes IDocument's 0-based line. The selection spans the whole
			// line.
			IRegion text = doc.getLineInformation(line - 1);
			Class<?> action = Platform.getBundle(PLUGIN).loadClass(PLUGIN + ".actions.InstantToggleBreakpointAction");
			((IAction) action.getConstructors()[0].newInstance(editor, new TextSelection(doc, text.getOffset(), text.getLength()))).run();
			return null;
		});
		for (IBreakpoint b : breakpoints().getBreakpoints())
			if (!before.contains(b))
				return b;
		return null;
	}

	static IBreakpointManager breakpoints() {
		return DebugPlugin.getDefault().getBreakpointManager();
	}

	/** Clicks the Refresh button of the process tab. */
	static void refresh(Composite composite) {
		// Only the direct children of the tab's control are searched.
		for (Control c : composite.getChildren())
			if (c instanceof Button && "Refresh".equals(((Button) c).getText()))
				c.notifyListeners(SWT.Selection, new Event());
	}

	/** The active editor's file and the 1-based line of its caret, once it has moved to the frame's position. */
	static String editorLine() {
		IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		if (!(editor instanceof ITextEditor) || !(((ITextEditor) editor).getSelectionProvider().getSelection() instanceof ITextSelection))
			return null;
		ITextSelection selection = (ITextSelection) ((ITextEditor) editor).getSelectionProvider().getSelection();
		// A caret at offset 0 counts as not yet moved to the frame.
		return selection.getOffset() == 0 ? null : editor.getEditorInput().getName() + ":" + (selection.getStartLine() + 1);
	}

	/** What the console shows of the ended process. */
	static String console(IProcess process) throws Exception {
		IDocument console = ((TextConsole) DebugUITools.getConsole(process)).getDocument();
		// Waits for the process's "ended" line before reading the whole console.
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

	/**
	 * Runs the call on the UI thread and waits for it. An Exception thrown there is rethrown on
	 * the calling thread.
	 */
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

	interface Action {
		void run() throws Exception;
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	/** Waits at most 20 s for the condition. */
	static void waitFor(Condition condition) throws Exception {
		// 200 rounds of 100 ms. On timeout it returns silently, and the reading that follows fails
		// instead.
		for (int i = 0; i < 200 && !condition.holds(); i++)
			Thread.sleep(100);
	}

	void finish(Throwable error) {
		if (error != null) {
			error.printStackTrace();
			result.setProperty("error", error.toString());
		}
		// Without cyrimex.probe.out, the file is probe.properties in the working directory.
		try (OutputStream out = Files.newOutputStream(Paths.get(System.getProperty("cyrimex.probe.out", "probe.properties")))) {
			result.store(out, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The workbench must be closed on the UI thread. asyncExec queues the close without
		// waiting for it.
		PlatformUI.getWorkbench().getDisplay().asyncExec(() -> PlatformUI.getWorkbench().close());
	}
}
