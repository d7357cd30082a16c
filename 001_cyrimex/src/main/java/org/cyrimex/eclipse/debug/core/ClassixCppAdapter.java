/*
 * Bridges the IDE debug model and a remote debuggee over CORBA. The constructor starts an ORB,
 * activates the root POA and keeps the debuggee's reference string. connect turns that string into
 * a Debuggee, activates a DebuggerImpl servant and passes its reference to the debuggee so events
 * can come back. Commands go out through the Debuggee, and the servant calls suspended, resumed,
 * stepped, idle and terminated, which rebuild the cached call stack and notify the listeners.
 * disconnect releases the servant and clears the connection fields, after which isConnected and
 * the canStep checks return false.
 */
package org.cyrimex.eclipse.debug.core;

import java.io.IOException;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IVariable;
import org.cyrimex.debug.shared.Breakpoint;
import org.cyrimex.debug.shared.CodePosition;
import org.cyrimex.debug.shared.Debuggee;
import org.cyrimex.debug.shared.DebuggeeHelper;
import org.cyrimex.debug.shared.DebuggeePackage.InvalidLocation;
import org.cyrimex.debug.shared.Debugger;
import org.cyrimex.debug.shared.DebuggerHelper;
import org.cyrimex.debug.shared.StackFrame;
import org.cyrimex.debug.shared.TypedValue;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.debug.adapter.DebuggerImpl;
import org.cyrimex.eclipse.debug.adapter.IClassixThreadAdapter;
import org.cyrimex.eclipse.debug.model.DebugConnection;
import org.cyrimex.eclipse.debug.model.IVDebugTarget;
import org.cyrimex.eclipse.debug.model.IVStackFrame;
import org.cyrimex.eclipse.debug.model.IVThread;
import org.cyrimex.eclipse.debug.model.IVValue;
import org.cyrimex.eclipse.debug.model.IVVariable;
import org.cyrimex.eclipse.debug.model.interfaces.IConnectionSettings;
import org.cyrimex.eclipse.debug.model.interfaces.IIVDebugger;
import org.cyrimex.eclipse.debug.model.interfaces.ICyriMexBreakpoint;
import org.cyrimex.eclipse.debug.model.interfaces.ICyriMexStackFrame;
import org.cyrimex.eclipse.debug.model.interfaces.ICyriMexValue;
import org.cyrimex.eclipse.debug.model.interfaces.ICyriMexVariable;
import org.cyrimex.eclipse.debug.model.interfaces.IProcessStatusListener;
import org.cyrimex.eclipse.debug.model.interfaces.IRunningStatusListener;
import org.cyrimex.eclipse.debug.model.interfaces.IThreadAdapter;
import org.cyrimex.eclipse.debug.model.interfaces.IThreadStatusListener;
import org.cyrimex.eclipse.debug.model.interfaces.IValueAdapter;
import org.cyrimex.eclipse.debug.model.interfaces.IVariableAdapter;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.ORB;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CORBA.UserException;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.POAPackage.ObjectNotActive;
import org.omg.PortableServer.POAPackage.ServantAlreadyActive;
import org.omg.PortableServer.POAPackage.WrongPolicy;

/**
 * One object serves as debugger, variable, thread, value and callback adapter, which is why
 * getMainAdapter returns this.
 */
public class ClassixCppAdapter implements IIVDebugger, IVariableAdapter, IThreadAdapter, IClassixThreadAdapter, IValueAdapter {

	private IVDebugTarget debugTarget = null;
	private ORB orb = null;
	private String classixIOR;
	private IPath cxRootDirectory = null;
	/**
	 * Remote debuggee handle, set in connect and cleared in disconnect; checkConnection,
	 * isConnected and the canStep methods decide on its null state.
	 */
	private Debuggee classixTarget;

	// Status listeners, that are informed when the debugged process has changed it's state
	private final Set<IProcessStatusListener> processStatusListener = new CopyOnWriteArraySet<IProcessStatusListener>();
	/**
	 * Copy-on-write sets let a CORBA callback iterate over a snapshot while listeners are added,
	 * and they drop duplicate registrations.
	 */
	private final Set<IThreadStatusListener> threadStatusListener = new CopyOnWriteArraySet<IThreadStatusListener>();
	private POA rootPOA;
	private DebuggerImpl debugger;
	private Debugger debuggerRef;
	/**
	 * Frames of the latest suspension, in reverse of the order the debuggee sent them; null until
	 * a suspension arrives with a stack.
	 */
	private ICyriMexStackFrame[] callStack = null;
	/**
	 * Object id that the POA returned on activation; deactivate_object needs it in disconnect.
	 */
	private byte[] debuggerOID;

	public ClassixCppAdapter(IConnectionSettings settings, final IVDebugTarget debugTarget) {
		this.debugTarget = debugTarget;

		// Only DebugConnection settings start the ORB and store the reference string; other
		// settings leave both unset.
		if (settings instanceof DebugConnection) {
			try {
				// The ORB starts before the IOR is read, so if it fails the exception is logged
				// and classixIOR stays unset.
				initORB();

				DebugConnection corbaConnSetting = (DebugConnection) settings;
				classixIOR = corbaConnSetting.getIOR();
			} catch (IOException e) {
				InstantEditorPlugin.getDefault().log(e);
			} catch (InvalidName e) {
				InstantEditorPlugin.getDefault().log(e);
			} catch (UserException e) {
				InstantEditorPlugin.getDefault().log(e);
			}
		}
	}

	/** ===================================== IIVDebugger implementation }======================================= */

	// DEBUG ATTENTION
	// Do threads influence the termination of the classix process?

	@Override
	public void terminate() {
		// Cleanup happens later in terminated, when the debuggee reports termination through the
		// callback servant.
		classixTarget.Terminate();
	}

	@Override
	public void terminated() {
		// Listeners hear terminated first; the disconnect that follows fires disconnected if a
		// target was still set.
		fireTerminatedEvent();
		disconnect();
	}

	@Override
	public void suspend() {
		classixTarget.Suspend();
	}

	private void fireSuspendedEvent(IRunningStatusListener.SuspendReason reason) {
		for (IRunningStatusListener listener : threadStatusListener) {
			try {
				listener.suspended(reason);
			} catch (DebugException e) {
				InstantEditorPlugin.getDefault().log(e);
			}
		}
	}

	@Override
	public void resume() {
		classixTarget.Run();

	}

	@Override
	public void resumed() {
		fireResumedEvent();
	}

	private void fireResumedEvent() {
		for (IRunningStatusListener listener : threadStatusListener) {
			listener.resumed();
		}
	}

	private void fireSteppedEvent() {
		for (IRunningStatusListener listener : threadStatusListener) {
			listener.stepped();
		}
	}

	@Override
	public void stepInto() throws NotConnectedException {
		checkConnection();
		classixTarget.StepIn();

	}

	/**
	 * Guard used by stepInto: it throws when connect has not succeeded or disconnect has already
	 * run.
	 */
	private void checkConnection() throws NotConnectedException {
		if (classixTarget == null) {
			throw new NotConnectedException();
		}
	}

	@Override
	public void stepOver() {
		classixTarget.StepOver();
	}

	@Override
	public void stepReturn() {
		classixTarget.StepOut();
	}

	/**
	 * Turns a breakpoint into a CodePosition. The first path segment is dropped (for example
	 * /proj/dir/file becomes dir/file), and line and length are cast to short.
	 */
	private CodePosition getCodePosition(ICyriMexBreakpoint breakpoint) {

		// Workarround to handle short limitation on line number
		int lineOfBreakpoint = breakpoint.getLine();
		// Lines above 32767 would wrap when cast to short, so they are rejected.
		if (lineOfBreakpoint > Short.MAX_VALUE) {
			throw new IllegalArgumentException("Line limit overflow");
		}

		CodePosition ivCodePosition = new CodePosition(breakpoint.getFile().removeFirstSegments(1).toOSString(),
				breakpoint.getRequestName(), (short) breakpoint.getLine(), breakpoint.getCol(), (short) breakpoint
						.getLength());
		return ivCodePosition;
	}

	@Override
	public CodePosition setBreakpoint(ICyriMexBreakpoint breakpoint) {

		// The position is computed before the connection check, so a line overflow throws even
		// while disconnected.
		CodePosition ivPosition = getCodePosition(breakpoint);

		Breakpoint corbaBreakpoint = new Breakpoint(ivPosition);

		boolean couldInstallBreakpoint = false;
		try {
			if (classixTarget != null) {
				// The debuggee returns the position it actually used, and that replaces the
				// requested one in the result.
				ivPosition = classixTarget.SetBreakpoint(corbaBreakpoint);
				couldInstallBreakpoint = true;
			} else {
				InstantEditorPlugin.getDefault().log("No classix-target in ClassixCppAdapter.setBreakpoint()");
			}
		} catch (InvalidLocation e) {
			InstantEditorPlugin.getDefault().log("Breakpoint not set because InvalidLocation of " + ivPosition, e);
		}

		// When there is no target or the location was rejected, the breakpoint is disabled, and
		// the requested position is still returned.
		if (!couldInstallBreakpoint) {
			try {
				breakpoint.setEnabled(false);
			} catch (CoreException e) {
				InstantEditorPlugin.getDefault().log("Could not disable breakpoint after InvalidLocation", e);
			}
		}

		return ivPosition;
	}

	@Override
	public void removeBreakpoint(ICyriMexBreakpoint breakpoint) {

		if (classixTarget == null) {
			InstantEditorPlugin.getDefault().log("ClassixCppAdapter::removeBreakpoint(): No classixTarget is set");
			return;
		}

		// Removal rebuilds the same CodePosition from the breakpoint that setBreakpoint sent.
		CodePosition ivCodePosition = getCodePosition(breakpoint);

		Breakpoint corbaBreakpoint = new Breakpoint(ivCodePosition);
		classixTarget.RemoveBreakpoint(corbaBreakpoint);
	}

	@Override
	public ICyriMexValue[] getCyriMexStack() {
		return null;
	}

	@Override
	public void disconnect() {
		// Does nothing when already disconnected, so repeated calls, including those from
		// connect's failure paths, fire disconnected once per connection.
		if (classixTarget != null) {
			try {
				try {
					// A communication failure is logged and teardown goes on, because the remote
					// side may already be gone.
					classixTarget.Disconnect();
				} catch (COMM_FAILURE ex) {
					InstantEditorPlugin.getDefault().log(ex);
				}
				try {
					// Releases the callback reference and deactivates the servant in the POA,
					// using the id saved by connect.
					debuggerRef._release();
					rootPOA.deactivate_object(debuggerOID);
				} catch (ObjectNotActive e1) {
					InstantEditorPlugin.getDefault().log(e1);
				} catch (WrongPolicy e) {
					InstantEditorPlugin.getDefault().log(e);
				}
			} finally {
				// The finally block clears the fields and notifies listeners even when an
				// unhandled exception leaves the teardown early.
				debuggerOID = null;
				debugger = null;
				debuggerRef = null;
				classixTarget = null;
				fireDisconnectedEvent();
			}
		}

	}

	@Override
	public void setValueFor(ICyriMexVariable var, ICyriMexValue value) {

	}

	protected void fireDisconnectedEvent() {
		for (IProcessStatusListener listener : processStatusListener) {
			listener.disconnected();
		}
	}

	protected void fireTerminatedEvent() {
		for (IProcessStatusListener listener : processStatusListener) {
			listener.terminated();
		}
	}

	protected void fireConnectedEvent() {
		for (IProcessStatusListener listener : processStatusListener) {
			listener.connected(this);
		}
	}

	@Override
	public void addProcessStatusListener(IProcessStatusListener listener) {
		processStatusListener.add(listener);
	}

	@Override
	public void addThreadStatusListener(IThreadStatusListener listener) {
		threadStatusListener.add(listener);
	}

	@Override
	public void connect() {

		try {
			// Order matters: the servant must be active in the root POA before _this_object gives
			// a reference, and the debuggee must receive that reference through Connect before it
			// can send events.
			org.omg.CORBA.Object obj = orb.string_to_object(classixIOR);
			classixTarget = org.cyrimex.debug.shared.DebuggeeHelper.narrow(obj);

			debugger = new DebuggerImpl(this);

			try {
				// ServantAlreadyActive is only logged, and debuggerOID then stays null.
				debuggerOID = rootPOA.activate_object(debugger);
			} catch (ServantAlreadyActive e1) {
				InstantEditorPlugin.getDefault().log(e1);
			}
			debuggerRef = DebuggerHelper.narrow(debugger._this_object());

			classixTarget.Connect(debuggerRef);

			// The debuggee reports its root directory here, and getRootdir returns it later.
			String cxRootStr = classixTarget.GetRootDir();
			cxRootDirectory = new Path(cxRootStr);

			// Listeners are told only after the root directory is known, so they can call
			// getRootdir.
			fireConnectedEvent();

		} catch (WrongPolicy e) {
			InstantEditorPlugin.getDefault().log(e);
			disconnect();
		} catch (Exception e) {
			InstantEditorPlugin.getDefault().log(e);
			disconnect();
		}
	}

	@Override
	public boolean canStepInto() {
		if (classixTarget != null) {
			return true;
		}
		return false;
	}

	@Override
	public boolean canStepOver() {
		if (classixTarget != null) {
			return true;
		}
		return false;
	}

	@Override
	public boolean canStepReturn() {
		if (classixTarget != null) {
			return true;
		}
		return false;
	}

	@Override
	public boolean hasStackFrames() {
		// A stack with no frames counts as having none.
		if (callStack != null && callStack.length > 0) {
			return true;
		}
		return false;
	}

	@Override
	public IStackFrame[] getStackFrames() {
		if (callStack == null) {
			return new IStackFrame[0];
		}
		return callStack;
	}

	@Override
	public IVariable[] getVariablesFor(IVValue value) {
		return new IVariable[0];
	}

	private void initORB() throws IOException, InvalidName, UserException {
		// The glassfish ORB fails in ORB.init on Java 17 without this gmbal setting.
		if (System.getProperty("org.glassfish.gmbal.no.multipleUpperBoundsException") == null) {
			System.setProperty("org.glassfish.gmbal.no.multipleUpperBoundsException", "true");
		}
		// The ORB takes its configuration from the process's system properties.
		orb = ORB.init((String[]) null, System.getProperties());
		startServer();
	}

	private void startServer() throws InvalidName, UserException {
		// The root POA manager starts out holding requests, so it must be activated before calls
		// to the callback servant are dispatched.
		rootPOA = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
		rootPOA.the_POAManager().activate();

		new Thread(new Runnable() {

			@Override
			public void run() {
				orb.run();
			}
		});
	}

	@Override
	public boolean isConnected() {
		if (classixTarget != null) {
			return true;
		}
		return false;
	}

	@Override
	public ICyriMexStackFrame[] getCallStack() {
		return this.callStack;
	}

	@Override
	public void idle() {
		// Idle is reported as a suspension without a stack, which clears the cached call stack.
		suspended(IRunningStatusListener.SuspendReason.IDLE, null);
	}

	@Override
	public void suspended(IRunningStatusListener.SuspendReason reason, StackFrame[] corbaCallStack) {

		// Clearing first means a suspension without frames leaves no stale stack from the previous
		// stop.
		this.callStack = null;
		if (corbaCallStack != null) {
			this.callStack = new ICyriMexStackFrame[corbaCallStack.length];
			for (int i = 0; i < corbaCallStack.length; i++) {
				StackFrame corbaStackFrame = corbaCallStack[i];
				// Each CORBA frame becomes an IVStackFrame on the target's thread, with its file
				// path in portable form and its value stack turned into variables.
				IPath relativeFile = new Path(corbaStackFrame.request.file);
				ICyriMexStackFrame stackFrame = new IVStackFrame((IVThread) debugTarget.getThread(),
						relativeFile.toPortableString(), corbaStackFrame.ivModule, corbaStackFrame.request.line,
						corbaStackFrame.request.col, corbaStackFrame.request.length, corbaStackFrame.command,
						corbaStackFrame.request.requestName, convertToVector(corbaStackFrame.ivStack));
				// Frames are stored in reverse: with three frames, index 0 goes to slot 2 and
				// index 2 to slot 0, so callStack[0] is the last frame received.
				this.callStack[corbaCallStack.length - i - 1] = stackFrame;
			}
		}
		fireSuspendedEvent(reason);

	}

	/**
	 * Labels a value-stack slot by its distance from the top index max: with max 3, positions 3,
	 * 2, 1 and 0 give top, top - 1, top - 2 and bottom, and a single entry (max 0) gives
	 * top/bottom.
	 */
	private String convertPositionToString(int pos, int max) {
		if ((pos == max) && (pos == 0)) {
			return "top/bottom";
		}
		if (pos == max) {
			return "top";
		}
		if (pos == 0) {
			return "bottom";
		}
		return "top - ".concat(Integer.toString(max - pos));
	}

	private Vector<IVVariable> convertToVector(TypedValue[] ivStack) {
		// The last array entry is treated as the top of the value stack; an empty array gives an
		// empty vector without any label being made.
		Vector<IVVariable> result = new Vector<IVVariable>(ivStack.length);
		for (int i = 0; i < ivStack.length; i++) {
			TypedValue corbaStackEntry = ivStack[i];
			IVValue value = new IVValue(debugTarget, corbaStackEntry, this);
			IVVariable stackEntry = new IVVariable(convertPositionToString(i, ivStack.length - 1), value, this);
			result.add(stackEntry);
		}
		return result;
	}

	@Override
	public void stepped() {
		this.fireSteppedEvent();

	}

	@Override
	public IPath getRootdir() {
		// Null until connect has read the root directory, and disconnect does not clear it.
		return this.cxRootDirectory;
	}

	@Override
	public IIVDebugger getMainAdapter() {
		return this;
	}

}
