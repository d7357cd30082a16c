package org.cyrimex.eclipse.debug.model;

import java.io.File;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IRegisterGroup;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.debug.model.interfaces.ICyriMexStackFrame;
import org.cyrimex.eclipse.debug.model.interfaces.ICyriMexVariable;

/**
 * One frame of the interpreter's call stack: the executing command at a position (0-based line,
 * column and length) of a source file, with the interpreter's value stack of that frame.
 * The debuggee names the file relative to the project root; getSourceName resolves it to the
 * local file so that source lookup and the debug hover find it. Stepping, resuming and
 * terminating are the thread's.
 */
public class IVStackFrame extends IVDebugElement implements ICyriMexStackFrame {

	private final IVThread fThread;
	private final String fFile;
	private final String fModule;
	private final int fLine;
	private final int fCol;
	private final int fLength;
	private final String fCommand;
	private final String fRequestName;
	private Vector<IVVariable> fIVStack;
	private ICyriMexVariable[] fVariables;
	private IFile fSourceFile;

	public IVStackFrame(IVThread thread, String file, String module, int line, int col, int length,
			String command, String requestName, Vector<IVVariable> ivStack) {
		super(thread.getDebugTarget());
		fThread = thread;
		fFile = file;
		fModule = module;
		fLine = line;
		fCol = col;
		fLength = length;
		fCommand = command;
		fRequestName = requestName;
		// Goes through setIVStack so a null stack becomes empty and getIVStack never returns null.
		setIVStack(ivStack);
	}

	/**
	 * The value stack of this frame, bottom first; never null.
	 */
	public Vector<IVVariable> getIVStack() {
		return fIVStack;
	}

	public void setIVStack(Vector<IVVariable> ivStack) {
		// The vector is kept as given, so later changes by the caller show in this frame.
		fIVStack = ivStack != null ? ivStack : new Vector<IVVariable>();
	}

	/**
	 * Named variables of the frame; without them the value stack entries are the variables.
	 */
	public void setVariables(ICyriMexVariable[] variables) {
		fVariables = variables;
	}

	/**
	 * Records the file found by source lookup, from which the character range is computed.
	 */
	public void setFile(IFile file) {
		fSourceFile = file;
	}

	public int getColumn() {
		return fCol;
	}

	public String getCurrentRequest() {
		return fRequestName;
	}

	/**
	 * The absolute local path of the frame's file when it can be found: as given, as a workspace
	 * path, or relative to the launched project or any open project. Otherwise the path as given.
	 */
	public String getSourceName() {
		if (fFile == null) {
			return null;
		}
		// An absolute path to a missing file falls through to the workspace lookup.
		if (new File(fFile).isAbsolute() && new File(fFile).isFile()) {
			return fFile;
		}
		IPath path = new Path(fFile);
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		// First tried as a workspace path whose first segment is a project name.
		IResource resource = root.findMember(path);
		if (resource == null) {
			// The launched project is tried before all others, so a path found in several projects
			// resolves to it.
			IProject launched = getLaunchedProject(root);
			if (launched != null && launched.isOpen()) {
				resource = launched.findMember(path);
			}
		}
		// The break skips the loop once a resource is found. Otherwise the first open project
		// holding the path wins, in getProjects order.
		for (IProject project : root.getProjects()) {
			if (resource != null) {
				break;
			}
			if (project.isOpen()) {
				resource = project.findMember(path);
			}
		}
		// getLocation is null for resources with no local file system location; such finds are not
		// used.
		if (resource != null && resource.getLocation() != null) {
			return resource.getLocation().toOSString();
		}
		// Unresolved, the path comes back as given, possibly relative.
		return fFile;
	}

	private IProject getLaunchedProject(IWorkspaceRoot root) {
		ILaunch launch = getDebugTarget().getLaunch();
		if (launch == null || launch.getLaunchConfiguration() == null) {
			return null;
		}
		try {
			String name = launch.getLaunchConfiguration().getAttribute("ATTR_PROJECT_NAME", "");
			// A missing or empty project attribute means no launched project; so does a failure
			// reading it.
			return name.length() > 0 ? root.getProject(name) : null;
		} catch (CoreException e) {
			return null;
		}
	}

	@Override
	public IThread getThread() {
		return fThread;
	}

	@Override
	public IVariable[] getVariables() {
		if (fVariables != null) {
			return fVariables;
		}
		// A new array each call, holding the value stack bottom first.
		return fIVStack.toArray(new IVariable[fIVStack.size()]);
	}

	@Override
	public boolean hasVariables() {
		// Named variables win even when their array is empty. That makes this false even though
		// the value stack may hold values.
		return getVariables().length > 0;
	}

	/**
	 * 1-based, from the debuggee's 0-based line.
	 */
	@Override
	public int getLineNumber() {
		return fLine + 1;
	}

	@Override
	public int getCharStart() {
		// -1 tells the debug framework that the range is unknown; that is always so until setFile
		// gives a file.
		if (fSourceFile == null) {
			return -1;
		}
		try {
			IDocument document = InstantEditorPlugin.getDocument(fSourceFile);
			if (document == null) {
				return -1;
			}
			// fLine is 0-based like IDocument lines, so a line starting at 120 with column 4 gives
			// 124.
			return document.getLineOffset(fLine) + fCol;
		} catch (BadLocationException e) {
			return -1;
		} catch (RuntimeException e) {
			InstantEditorPlugin.getDefault().log(e);
			return -1;
		}
	}

	@Override
	public int getCharEnd() {
		int start = getCharStart();
		// A start of 124 and a length of 6 give 130; an unknown start stays -1.
		return start < 0 ? -1 : start + fLength;
	}

	/**
	 * The executing command, or the module when there is none.
	 */
	@Override
	public String getName() {
		// An empty command also falls back to the module.
		return fCommand != null && fCommand.length() > 0 ? fCommand : fModule;
	}

	@Override
	public IRegisterGroup[] getRegisterGroups() throws DebugException {
		return new IRegisterGroup[0];
	}

	@Override
	public boolean hasRegisterGroups() throws DebugException {
		return false;
	}

	@Override
	public boolean canStepInto() {
		return fThread.canStepInto();
	}

	@Override
	public boolean canStepOver() {
		return fThread.canStepOver();
	}

	@Override
	public boolean canStepReturn() {
		return fThread.canStepReturn();
	}

	@Override
	public boolean isStepping() {
		return fThread.isStepping();
	}

	@Override
	public void stepInto() throws DebugException {
		fThread.stepInto();
	}

	@Override
	public void stepOver() throws DebugException {
		fThread.stepOver();
	}

	@Override
	public void stepReturn() throws DebugException {
		fThread.stepReturn();
	}

	@Override
	public boolean canResume() {
		return fThread.canResume();
	}

	@Override
	public boolean canSuspend() {
		return fThread.canSuspend();
	}

	@Override
	public boolean isSuspended() {
		return fThread.isSuspended();
	}

	@Override
	public void resume() throws DebugException {
		fThread.resume();
	}

	@Override
	public void suspend() throws DebugException {
		fThread.suspend();
	}

	@Override
	public boolean canTerminate() {
		return fThread.canTerminate();
	}

	@Override
	public boolean isTerminated() {
		return fThread.isTerminated();
	}

	@Override
	public void terminate() throws DebugException {
		fThread.terminate();
	}
}
