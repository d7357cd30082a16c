/*
 * Answers debugger-adapter calls entirely from in-memory data without contacting any process. Step
 * commands advance a cursor (stepNr, fileNr) through a fixed table of positions and file paths,
 * and getStackFrames builds two frames from that cursor each time it is called. Lifecycle calls
 * such as connect, suspend, resume and terminate only pass notifications on to the process and
 * thread listeners registered through the add methods, so a listener must be added before the call
 * whose event it needs. Variables and values are built once in the constructor and reused, which
 * lets getVariablesFor recognise its parent value by reference.
 */
package org.cyrimex.eclipse.debug.core;

import java.util.Vector;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IVariable;
import org.cyrimex.debug.shared.CodePosition;
import org.cyrimex.debug.shared.CxClass;
import org.cyrimex.debug.shared.TypedValue;
import org.cyrimex.eclipse.InstantEditorPlugin;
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

@SuppressWarnings("unchecked")
public class DebugMockFile implements IIVDebugger, IVariableAdapter, IThreadAdapter, IValueAdapter {

	/**
	 * Starts true and only disconnect sets it false; isConnected reports it and nothing sets it
	 * back.
	 */
	private boolean fConnected=true;
	private final IVDebugTarget fTarget;
	/**
	 * Notified in insertion order; the add methods skip a listener already present, so each gets
	 * one call per event.
	 */
	private final Vector<IProcessStatusListener> fProcessListeners = new Vector();
	private final Vector<IThreadStatusListener> fThreadListeners = new Vector();
	/**
	 * Replaced on every getStackFrames call, as is anotherMockFrame.
	 */
	private IVStackFrame mockFrame=null;
	private IVVariable hoverVariable=null;
	private IVValue hoverValue=null;
	private IVVariable mockVariable=null;
	private IVValue mockValue=null;
	private IVVariable innerMockVariable=null;
	private IVValue innerMockValue=null;
	private IVStackFrame anotherMockFrame=null;
	/**
	 * Each row holds the two position values handed to IVStackFrame for one step; stepNr picks the
	 * row.
	 */
	private final int[][] mockPositions = new int[][] { {0,4}, {5,19}, {20,35}, {45,36}, {100,103} };
	/**
	 * Both this array and anotherMockFiles are indexed by fileNr, which runs up to
	 * mockFiles.length - 1, so anotherMockFiles needs at least as many entries.
	 */
	private final String[] mockFiles = new String[] { "/Evaluate/projects/Evaluate.cxp", "/Evaluate/AppsWH/utilitem.mod" };
	private final String[] anotherMockFiles = new String[] { "/FileImport/Dokument.cxp", "/FileImport/Varia.cxp" };
	/**
	 * stepNr ranges 0 to 4 over mockPositions and fileNr 0 to 1 over the file arrays; only
	 * changeSourceLookup moves them.
	 */
	private int stepNr = 0, fileNr = 0;

	/**
	 * Builds the three variable/value pairs once, each with this as its adapter, so the same
	 * objects appear in every frame.
	 */
	public DebugMockFile (IConnectionSettings settings, IVDebugTarget debugTarget) {
		this.fTarget = debugTarget;
		TypedValue value = new TypedValue();
		value.stringVal("Inner Value");
		this.innerMockValue = new IVValue(fTarget , value, this);
		this.innerMockVariable = new IVVariable(fTarget , "Inner_Variable", this);
		this.innerMockVariable.setIVValue(innerMockValue);

		value= new TypedValue();
		CxClass classValue = new CxClass();
		classValue.isPersistent = false;
		classValue.description = "something";
		// A class-typed value whose children come from getVariablesFor, which matches it by
		// reference and returns innerMockVariable.
		value.classVal(classValue);
		this.mockValue = new IVValue(fTarget , value, this);

		this.mockVariable = new IVVariable(fTarget , "Varia", this);
		this.mockVariable.setIVValue(mockValue);
		
		value = new TypedValue();
		value.stringVal("Hovering works!");
		this.hoverValue = new IVValue(fTarget, value, this);

		this.hoverVariable = new IVVariable(fTarget, "Hover", this);
		this.hoverVariable.setIVValue(hoverValue);
		
	}

	
	/**
	 * Terminates the launch process, logging a DebugException, and then notifies process listeners
	 * either way; IVDebugTarget.terminated, reached this way, sets its terminated flag.
	 */
	@Override
	public void terminate() {
		try {
			fTarget.getProcess().terminate();
		} catch (DebugException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
		for (IProcessStatusListener listener : this.fProcessListeners)
			listener.terminated();
	}

	/**
	 * Passes itself as the thread adapter, so IVDebugTarget.connected builds its thread around
	 * this object and then sends breakpoints to it.
	 */
	@Override
	public void connect() {
		for (IProcessStatusListener listener : this.fProcessListeners)
			listener.connected(this);
	}

	/**
	 * Process listeners are told before thread listeners; a DebugException from any listener is
	 * logged and skips the remaining notifications.
	 */
	@Override
	public void suspend() {
		try {
			for (IProcessStatusListener listener : this.fProcessListeners)
				listener.suspended(IRunningStatusListener.SuspendReason.WAIT_FOR_CMD);
			for (IThreadStatusListener listener : this.fThreadListeners)
				listener.suspended(IRunningStatusListener.SuspendReason.WAIT_FOR_CMD);
		} catch (DebugException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
	}

	@Override
	public void resume() {
		for (IProcessStatusListener listener : this.fProcessListeners)
			listener.resumed();
		for (IThreadStatusListener listener : this.fThreadListeners)
			listener.resumed();
	}

	/**
	 * Advances the cursor first, so frames fetched after the closing suspend show the next
	 * position; stepOver and stepReturn follow the same order.
	 */
	@Override
	public void stepInto() {
		this.changeSourceLookup();
		for (IThreadStatusListener listener : this.fThreadListeners)
			listener.steppingInto();
		this.suspend();
	}

	@Override
	public void stepOver() {
		this.changeSourceLookup();
		for (IThreadStatusListener listener : this.fThreadListeners)
			listener.steppingOver();
		this.suspend();
	}

	@Override
	public void stepReturn() {
		this.changeSourceLookup();
		for (IThreadStatusListener listener : this.fThreadListeners)
			listener.steppingReturn();
		this.suspend();
	}

	/**
	 * Walks stepNr 0 to 4 within one file, then resets it and moves to the next file, wrapping
	 * fileNr to 0 after the last. Example: from stepNr 4, fileNr 0 the next call gives stepNr 0,
	 * fileNr 1; from stepNr 4, fileNr 1 both return to 0, so positions repeat every ten steps.
	 */
	private void changeSourceLookup() {
		if (stepNr < mockPositions.length -1) {
			stepNr++;
		} else {
			if (fileNr < mockFiles.length-1) fileNr++; else fileNr=0;
			stepNr = 0;
		}
	}
	
	/**
	 * Creates fresh frames from the current cursor on every call, overwriting mockFrame and
	 * anotherMockFrame; the first frame uses mockFiles[fileNr] and the second
	 * anotherMockFiles[fileNr], both at the same row of mockPositions. Each frame gets its
	 * variables plus a two-entry call stack of string values.
	 */
	@Override
	public IStackFrame[] getStackFrames() {
		this.mockFrame = new IVStackFrame((IVThread)this.fTarget.getThread(), mockFiles[fileNr], "module name", 
				stepNr, mockPositions[stepNr][0], mockPositions[stepNr][1] , "Framy", "rq1", null);
		this.mockFrame.setVariables(new ICyriMexVariable[] { this.mockVariable });
		//Add Call Stack
		Vector<IVVariable> mockCallStack = new Vector<IVVariable>();
		TypedValue value = new TypedValue();
		value.stringVal("Call1");
		IVValue ivValue = new IVValue(this.fTarget, value, null);
		IVVariable callVar = new IVVariable("Call1", ivValue, this);
		mockCallStack.add(callVar);
		value = new TypedValue();
		value.stringVal("Call2");
		ivValue = new IVValue(this.fTarget, value, null);
		callVar = new IVVariable("call2", ivValue, this);
		mockCallStack.add(callVar);
		this.mockFrame.setIVStack(mockCallStack);
		
		this.anotherMockFrame = new IVStackFrame((IVThread)this.fTarget.getThread(), anotherMockFiles[fileNr], 
				"module name", stepNr, mockPositions[stepNr][0], mockPositions[stepNr][1] , "Lucas", "rq2", null);
		this.anotherMockFrame.setVariables(new ICyriMexVariable[] { this.innerMockVariable, this.hoverVariable });
		mockCallStack = new Vector<IVVariable>();
		value = new TypedValue();
		value.stringVal("Hello");
		mockCallStack.add(new IVVariable ("Hello", new IVValue(this.fTarget, value, null), null));
		value = new TypedValue();
		value.stringVal("World");
		mockCallStack.add(new IVVariable ("World", new IVValue(this.fTarget, value, null), null));
		this.anotherMockFrame.setIVStack(mockCallStack);
		return new ICyriMexStackFrame[] { this.mockFrame, this.anotherMockFrame};
	}

	/**
	 * Returning null tells IVDebugTarget.setBreakpoint to keep the breakpoint's position
	 * unchanged.
	 */
	@Override
	public CodePosition setBreakpoint (ICyriMexBreakpoint breakpoint) {
		// Do nothing--mock implementation
		return null;
	}

	@Override
	public void removeBreakpoint (ICyriMexBreakpoint breakpoint) {
		// Do nothing--mock implementation
	}

	@Override
	public ICyriMexValue[] getCyriMexStack() {
		return new ICyriMexValue[] { this.mockValue };
	}


	/**
	 * Once the flag is false, IVDebugTarget reports disconnected and refuses terminate, suspend,
	 * resume and disconnect.
	 */
	@Override
	public void disconnect() {
		this.fConnected = false;		
		for (IProcessStatusListener listener : this.fProcessListeners)
			listener.disconnected();
	}

	@Override
	public void setValueFor(ICyriMexVariable var, ICyriMexValue value) {
		//Nothing to do at moment
	}

	@Override
	public void addProcessStatusListener(IProcessStatusListener listener) {
		if (!this.fProcessListeners.contains(listener))
			this.fProcessListeners.add(listener);
	}

	@Override
	public void addThreadStatusListener(IThreadStatusListener listener) {
		if (!this.fThreadListeners.contains(listener))
			this.fThreadListeners.add(listener);
	}

	@Override
	public boolean canStepInto() {
		return true;
	}

	@Override
	public boolean canStepOver() {
		return true;
	}

	@Override
	public boolean canStepReturn() {
		return true;
	}

	@Override
	public boolean hasStackFrames() {
		return true;
	}

	/**
	 * Matches by reference: only mockValue has children; every other value, including
	 * innerMockValue and hoverValue, gets null.
	 */
	@Override
	public IVariable[] getVariablesFor(IVValue value) {
		if (value == this.mockValue)
			return new IVVariable[] { this.innerMockVariable };
		return null;
	}

	@Override
	public boolean isConnected() {
		return this.fConnected;
	}

	@Override
	public ICyriMexStackFrame[] getCallStack() {
		return null;
	}


	@Override
	public IPath getRootdir() {
		return new Path("d:\\classix\\evaluate\\");
	}


	@Override
	public IIVDebugger getMainAdapter() {
		//The main adapter is this adapter itself
		return this;
	}

}
