/*
 * Connects the platform debug model to a debugger adapter chosen by AdapterFactory. The
 * constructor registers this target as the adapter's process listener before calling connect, so
 * the connected callback can build the single thread and push the enabled breakpoints; it then
 * listens to the breakpoint manager and forwards breakpoint additions, removals and enablement
 * changes to the adapter. Adapter callbacks update the thread fields and the terminated flag and
 * fire DebugEvents. The can and is queries combine the adapter's connection flag, the terminated
 * state and the thread's suspended state.
 */
package org.cyrimex.eclipse.debug.model;

import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.IBreakpointManagerListener;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IThread;
import org.cyrimex.debug.shared.CodePosition;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.debug.model.interfaces.IConnectionSettings;
import org.cyrimex.eclipse.debug.model.interfaces.IIVDebugger;
import org.cyrimex.eclipse.debug.model.interfaces.ICyriMexBreakpoint;
import org.cyrimex.eclipse.debug.model.interfaces.ICyriMexDebugTarget;
import org.cyrimex.eclipse.debug.model.interfaces.IProcessStatusListener;
import org.cyrimex.eclipse.debug.model.interfaces.IRunningStatusListener;
import org.cyrimex.eclipse.debug.model.interfaces.IThreadAdapter;
import org.cyrimex.eclipse.debug.model.interfaces.IThreadStatusListener;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class IVDebugTarget 
		extends IVDebugElement 
		implements ICyriMexDebugTarget, IBreakpointManagerListener, IProcessStatusListener {

	private final IProcess fProcess;
	private final ILaunch fLaunch;
	// Set by connected and cleared by disconnected and terminated; fThreads holds it as its only
	// entry or is empty, and both are null until connected.
	private IVThread fThread;
	private IVThread[] fThreads;
	// Set only by terminated; isTerminated also treats an ended process as terminated.
	private boolean fTerminated = false;
	private final IIVDebugger fDebugAdapter;
	
	public IVDebugTarget(IProcess process, ILaunch launch, IConnectionSettings settings) {
		// Passes no target because getDebugTarget is overridden to return this object.
		super(null);
		fProcess = process;
		fLaunch = launch;
		this.fDebugAdapter = AdapterFactory.getInstance().createAdapter(settings, this);
		// Must precede connect: an adapter that calls connected straight away, as DebugMockFile
		// does, would otherwise reach no listener and no thread would be created.
		this.fDebugAdapter.addProcessStatusListener(this);
		this.fDebugAdapter.connect();

		// If connected ran during connect, existing breakpoints were already sent by
		// setBreakpoints; these listeners deliver later changes.
		IBreakpointManager breakpointManager = getBreakpointManager();
		breakpointManager.addBreakpointListener(this);
        breakpointManager.addBreakpointManagerListener(this);
    }
	
	
	@Override
	protected void finalize() throws Throwable {
        getBreakpointManager().removeBreakpointListener(this);
        getBreakpointManager().removeBreakpointManagerListener(this);
		super.finalize();
	}

	@Override
    public String getName() {
		return "CyriMex";
	}
	
	@Override
    public IProcess getProcess() {
		return fProcess;
	}	

    public IThread getThread() {
		return fThread;
	}

	@Override
    public IThread[] getThreads() {
		return fThreads;
	}

	@Override
    public boolean hasThreads() {
    	if (this.fThread != null)
    		return true;
    	return false;
	}

	@SuppressWarnings("deprecation")
	@Override
    public boolean supportsBreakpoint(IBreakpoint breakpoint) {
		return (breakpoint instanceof ICyriMexBreakpoint);
	}

	@Override
    public IDebugTarget getDebugTarget() {
		return this;
	}

	@Override
    public ILaunch getLaunch() {
		return fLaunch;
	}

	@Override
    public boolean canTerminate() {
    	if (this.fDebugAdapter.isConnected() && ! this.isTerminated()) return true;
		return false;
	}

	// True after the terminated callback or once the process has ended; a null process alone does
	// not count as terminated.
	@Override
    public boolean isTerminated() {
		if (fTerminated|| getProcess() != null && getProcess().isTerminated())
			return true;
		return false;
	}

	// Only asks the adapter; state changes when the adapter calls terminated back.
	@Override
    public void terminate() throws DebugException {
		this.fDebugAdapter.terminate();
	}

	@Override
    public boolean canResume() {
    	if (this.fDebugAdapter.isConnected() && ! this.isTerminated() && this.isSuspended()) 
    		return true;
		return false;
	}

	@Override
    public boolean canSuspend() {
    	if (this.fDebugAdapter.isConnected() && ! this.isTerminated() && ! this.isSuspended()) 
    		return true;
		return false;
	}

	// Follows the single thread, so it is false before connected and after disconnect or
	// termination.
	@Override
    public boolean isSuspended() {
		if (!this.isTerminated() && 
				this.getThread() != null && this.getThread().isSuspended())
			return true;
		return false;
	}

	@Override
    public void resume() throws DebugException {
		this.fDebugAdapter.resume();
	}

	@Override
    public void suspend() throws DebugException {
			fDebugAdapter.suspend();
	}

	@Override
    public void breakpointAdded(IBreakpoint breakpoint) {
		setBreakpoint(breakpoint);
	}
	
	// Routes removed and added deltas to the matching handlers; for a changed delta only an
	// enablement change reaches the adapter, a column change is ignored and an unrecognised change
	// is logged with its attribute differences.
	@Override
    public void breakpointChanged(IBreakpoint breakpoint, IMarkerDelta delta) {

		switch (delta.getKind()) {
			case IResourceDelta.REMOVED:
				breakpointRemoved(breakpoint, delta);
				break;
			case IResourceDelta.ADDED:
				breakpointAdded(breakpoint);
				break;
			case IResourceDelta.CHANGED:
				switch (calcChangeType (breakpoint, delta)) {
				case ENABLE:
					adjustClassixBreakpointOnEnablement(breakpoint);
					break;
				case UNKNOWN:
					InstantEditorPlugin.getDefault().log("Unknown breakpoint change");
					printDelta(delta);
				default:
					//do nothing
				}
				break;
			default:
				break;
		}
	}


	// Builds one log line of the attributes whose old and new values differ. The first loop covers
	// keys in the old map; the second adds only keys absent from it, so a key in both is reported
	// once. Example: old {enabled=true} and new {enabled=false, column=3} append
	// "enabled=true/false" then "column=null/3" with no separator between entries. If reading the
	// marker's attributes fails, the text built so far is logged with the exception.
	private void printDelta(IMarkerDelta delta)  {
		String printString = "Differences in " + delta + ":";
		try {
			Map oldAttributes = delta.getAttributes();
			Map newAttributes = delta.getMarker().getAttributes();
			for (Object key : oldAttributes.keySet()) {
				Object oldValue = oldAttributes.get(key);
				Object newValue = newAttributes.get(key);
				// Null-safe equality: same reference, or a non-null old value equal to the new
				// one.
				if (! (oldValue == newValue || (oldValue != null && oldValue.equals(newValue)))) {
					printString += key + "=" + oldValue +"/"+newValue;
				}
			}
			for (Object key : newAttributes.keySet()) {
				Object oldValue = oldAttributes.get(key);
				Object newValue = newAttributes.get(key);
				if (! (oldValue == newValue || (oldValue != null && oldValue.equals(newValue)))) {
					//Attribute was not included in old values
					if (!oldAttributes.containsKey(key)) printString += key + "=" + oldValue +"/"+newValue;
				}
			}
			InstantEditorPlugin.getDefault().log(printString);
		} catch (CoreException e) {
			InstantEditorPlugin.getDefault().log(printString, e); 
		}
	}
	
	// Ignores other breakpoint types; an enabled breakpoint is sent to the adapter and a disabled
	// one removed from it.
	private void adjustClassixBreakpointOnEnablement(IBreakpoint breakpoint) {
		if (!(breakpoint instanceof ICyriMexBreakpoint)) return;
		try {
			if (breakpoint.isEnabled()) 
				this.fDebugAdapter.setBreakpoint ((ICyriMexBreakpoint)breakpoint);
			else
				this.fDebugAdapter.removeBreakpoint ((ICyriMexBreakpoint)breakpoint);
		} catch (CoreException e) {
			InstantEditorPlugin.getDefault().log("Could not check enablement state of breakpoint: " + breakpoint, e);
		}
	}

	protected enum ChangeType { ENABLE, COLUMN, UNKNOWN }
	
	// Compares the marker's current attributes with the delta's old ones, each defaulting when
	// absent (false for enabled, 0 for column). Enablement is checked first, so a change to both
	// enabled and column counts as ENABLE.
	protected ChangeType calcChangeType (IBreakpoint breakpoint, IMarkerDelta delta) {
		IMarker newMarker = delta.getMarker();
        if (newMarker.getAttribute(IBreakpoint.ENABLED, false) != delta.getAttribute(IBreakpoint.ENABLED, false)) {
        	return ChangeType.ENABLE;
        } else if (newMarker.getAttribute("org.cyrimex.debug.breakpoint.column", 0)
        		!= delta.getAttribute("org.cyrimex.debug.breakpoint.column", 0)) {
        	return ChangeType.COLUMN;
        }
        return ChangeType.UNKNOWN;
	}

	@Override
    public void breakpointRemoved(IBreakpoint breakpoint, IMarkerDelta delta) {
		if (breakpoint instanceof ICyriMexBreakpoint) {
			this.fDebugAdapter.removeBreakpoint((ICyriMexBreakpoint)breakpoint);	
		}
	}

	@Override
    public boolean canDisconnect() {
    	if (this.fDebugAdapter.isConnected() && ! this.isTerminated()) 
    		return true;
		return false;
	}

	@Override
    public void disconnect() throws DebugException {
		this.fDebugAdapter.disconnect();
	}

	@Override
    public boolean isDisconnected() {
		return ! this.fDebugAdapter.isConnected();
	}

	@Override
    public IMemoryBlock getMemoryBlock(long startAddress, long length) throws DebugException {
		return null;
	}

	@Override
    public boolean supportsStorageRetrieval() {
		return false;
	}

	@Override
    public void breakpointManagerEnablementChanged(boolean enabled) {
	}

	// Leaves fTerminated false and fires a MODEL_SPECIFIC event rather than TERMINATE.
	@Override
	public void disconnected() {
		//remove listeners
		this.fThread = null;
		this.fThreads = new IVThread[0];
		
		// Both the breakpoint listener and the manager listener are removed here.
		getBreakpointManager().removeBreakpointListener(this);
		getBreakpointManager().removeBreakpointManagerListener(this);
		fireEvent(new DebugEvent(this, DebugEvent.MODEL_SPECIFIC));
		
	}

	@Override
	public void connected(IThreadAdapter adapter) {
		this.createThread (adapter);
		this.setBreakpoints();
	}

	private void setBreakpoints() {
		IBreakpointManager bpManager = DebugPlugin.getDefault().getBreakpointManager();
		if (bpManager.isEnabled()) {
			// Breakpoints are sent only while the global breakpoint manager is enabled; otherwise
			// none are set on connect. A disabled breakpoint is sent when it is enabled.
			for (IBreakpoint breakpoint : bpManager.getBreakpoints()
					) {
				try {
					if (breakpoint.isEnabled())
						setBreakpoint(breakpoint);
				} catch (CoreException e) {
					InstantEditorPlugin.getDefault().log("Could not check enablement state of breakpoint: " + breakpoint, e);
				}
			}
		}
	}

	// The adapter may return a corrected position, which is written back to the breakpoint; null
	// leaves it as it is, and breakpoints of other types are skipped.
	private void setBreakpoint(IBreakpoint breakpoint) {
		if (breakpoint instanceof ICyriMexBreakpoint) {
			CodePosition newPosition = this.fDebugAdapter.setBreakpoint((ICyriMexBreakpoint)breakpoint);
			if (newPosition != null) 
				((ICyriMexBreakpoint)breakpoint).correctPosition(newPosition);
		}
	}

	// Registers the new thread as a thread status listener so step, suspend and resume
	// notifications from the adapter reach it.
	private void createThread(IThreadAdapter adapter) {
		this.fThread = new IVThread(this, adapter);
		this.fThreads = new IVThread[] { this.fThread } ;

		//Listen to thread events
		if (this.fThread instanceof IThreadStatusListener)
			this.fDebugAdapter.addThreadStatusListener(this.fThread);
	}

	// The flag is set before TERMINATE is fired so listeners handling the event see isTerminated
	// as true.
	@Override
	public void terminated() {
		this.fTerminated = true;
		this.fThread = null;
		getBreakpointManager().removeBreakpointListener(this);
		getBreakpointManager().removeBreakpointManagerListener(this);
		this.fThreads = new IVThread[0];
		fireEvent(new DebugEvent(this, DebugEvent.TERMINATE));
	}

	@Override
	public void resumed() {
		fireEvent(new DebugEvent(this, DebugEvent.RESUME));
	}

	// Fires SUSPEND only when each thread reports suspended and none is idle, returning at the
	// first that fails; with an empty thread array the event fires at once.
	@Override
	public void suspended(IRunningStatusListener.SuspendReason reason) {
		for (IVThread thread : this.fThreads) {
			 if (! thread.isSuspended() || thread.isIdle()) return;
		}
		fireEvent(new DebugEvent(this, DebugEvent.SUSPEND));
	}

	@Override
	public void stepped() {
	}

}
