/*
 * Models the single debug thread of an IVDebugTarget, tracking its run state in two flags and
 * turning commands and status callbacks into Eclipse debug events. Resume, suspend, the steps and
 * the stack frames are passed straight to the IThreadAdapter. The flags change only in the
 * IThreadStatusListener callbacks (the stepping ones, resumed and suspended), which also fire
 * RESUME or SUSPEND events, so issuing a command does not change the state by itself. Every state
 * query also requires the target to be connected.
 */
package org.cyrimex.eclipse.debug.model;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.jface.text.Position;
import org.cyrimex.eclipse.debug.model.interfaces.IIVDebugger;
import org.cyrimex.eclipse.debug.model.interfaces.IRunningStatusListener;
import org.cyrimex.eclipse.debug.model.interfaces.IThreadAdapter;
import org.cyrimex.eclipse.debug.model.interfaces.IThreadStatusListener;

/**
 * A very simple thread.
 * Capable of running, suspending, stepping and terminating.
 */
public class IVThread extends IVDebugElement implements IThread, IThreadStatusListener {

	/**
	 * Together with fStepping this gives four states: both false is running, only fStepping is
	 * stepping, only fSuspended is suspended, and both true is idle.
	 */
	private boolean fSuspended= false; // If false then RUNNING else SUSPENDED
	private boolean fStepping= false;  // If false then normal RUNNING or SUSPENDED else a state transition from a suspended state to the suspended state IDLE
	private IThreadAdapter fAdapter;
	private IBreakpoint fBreakpoint; 
	
	public IVThread(IVDebugTarget target, IThreadAdapter adapter) {
		super(target);
		fAdapter=adapter;
	}

	
    /**
     * Returns a one-element array when fBreakpoint is set and an empty array otherwise, never
     * null.
     */
    public IBreakpoint[] getBreakpoints() {
    	if (fBreakpoint != null) {
    		 return new IBreakpoint[] {fBreakpoint};
    	}
    	return new IBreakpoint[0];
    	
    }

    public String getName(){
    	return "Thread (main)";
    }
    
    public int getPriority() throws DebugException{
    	return 0;
    }
    
    public IStackFrame[] getStackFrames(){
    	return fAdapter.getStackFrames();
    }
    
    public IStackFrame getTopStackFrame()throws DebugException{
    	IStackFrame[] frames=getStackFrames();
    			if (frames!=null && frames.length>0){
    				return frames[0];
    			}else{
    				return null;
    			}
    }
    
    public boolean hasStackFrames() throws DebugException{
		// An idle thread also counts as suspended, so idle is ruled out here explicitly.
		if (isSuspended() && !isIdle() && fAdapter.hasStackFrames()){
			return true;
		}else{
			return false;
		}
	}
	
   //ISuspendResume
    public boolean canResume(){
    	if (isConnected() && isSuspended()){
    		return true;
    	}else{
    		return false;
    	}
	}
	
	private boolean isConnected(){
		return !getDebugTarget().isDisconnected();
	}

	public boolean canSuspend(){
		if(isConnected() && !isSuspended() && !isTerminated()){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isSuspended(){
		// True for both plain suspended and idle, since fStepping is not checked, and false after
		// disconnect or termination even if the flag is still set.
		if (isConnected() && fSuspended && !isTerminated()){
			return true;
		}else{
			return false;
		}
	}
	
	public void resume() throws DebugException{
		// Only forwards the request; the flags change later, when resumed or a stepping callback
		// arrives.
		fAdapter.resume();
	}
	
	public void suspend() throws DebugException{
		fAdapter.suspend();
	}
	
	//IStep
	public boolean canStepInto(){
		if(isSuspended() && !isIdle() && fAdapter.canStepInto()){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean canStepOver(){
		if (isSuspended() && !isIdle() && fAdapter.canStepOver()){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean canStepReturn(){
		if (isSuspended() && !isIdle() && fAdapter.canStepReturn()){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isStepping(){
		// Reads the raw flags instead of isSuspended, and termination is not checked here.
		if (fStepping && !fSuspended && isConnected()){
			return true;
		}else{
			return false;
		}
	}
	
	public void stepInto() throws DebugException{
		try{
			fAdapter.stepInto();
		}catch(IIVDebugger.NotConnectedException e){
			// Only the not-connected case becomes an ERROR DebugException that keeps the cause.
			IStatus status= new Status(IStatus.ERROR,"org.cyrimex.eclipse","Cannot step in",e);
			throw new DebugException(status);
		}
	}

	public void stepOver() throws DebugException{
		fAdapter.stepOver();
	}
	
	public void stepReturn() throws DebugException{
		fAdapter.stepReturn();
	}
    
	//ITerminate
    public boolean canTerminate(){
    	return false;
    }
    
	public boolean isTerminated() {
		return getDebugTarget().isTerminated();
	}
    
	public void terminate() throws DebugException {
		getDebugTarget().terminate();
	}
    

	
	
//  from IThreadStatusListener	
	public void error(Position aPositionDefiningTheRunLocation,String aErrorDescription, String anInstanceError){
	}

	
	/**
	 * Shared by the three stepping callbacks before each fires RESUME with its matching step
	 * detail.
	 */
	public void enterStepping(){
		fStepping= true;
		fSuspended= false;
	}

	public void steppingOver() {
		enterStepping();
	    fireEvent(new DebugEvent(this,DebugEvent.RESUME,DebugEvent.STEP_OVER));
	}

	public void steppingInto() {
		enterStepping();
	    fireEvent(new DebugEvent(this,DebugEvent.RESUME,DebugEvent.STEP_INTO));
	}

	public void steppingReturn() {
		enterStepping();
		fireEvent(new DebugEvent(this,DebugEvent.RESUME,DebugEvent.STEP_RETURN));
	}
	
	public void transactionEnded() {
	}
	public void transactionStarted() {
	}	
	
	
	/**
	 * The target is notified before RESUME is fired, so listeners see it already updated.
	 */
	public void resumed() {
		fStepping = false;
		fSuspended= false;		
		getIVDebugTarget().resumed();
		fireEvent(new DebugEvent(this, DebugEvent.RESUME));
	}

	public void suspended( IRunningStatusListener.SuspendReason reason) throws DebugException {
		// Each reason sets the flags and picks the detail; e.g. IDLE sets both flags, so isIdle
		// becomes true, and it reports CLIENT_REQUEST like WAIT_FOR_CMD.
		int eventDetail = 0;
		switch (reason) {
			// BREAKPOINT puts the thread into the plain suspended state, whatever state it was in
			// before this event.
			case BREAKPOINT:
				fStepping= false;
				fSuspended= true;
				eventDetail =  DebugEvent.BREAKPOINT;
				break;
			case WAIT_FOR_CMD:
				fStepping= false;
				fSuspended= true;
			    eventDetail =  DebugEvent.CLIENT_REQUEST;
				break;
			case IDLE:
				fStepping= true;
				fSuspended= true;
			    eventDetail =  DebugEvent.CLIENT_REQUEST;
				break;
			case STEP_END:
				fStepping= false;
				fSuspended= true;
			    eventDetail =  DebugEvent.STEP_END;
				break;
			default:
				// An unknown reason throws before the target is notified or an event is fired.
				throw new DebugException( new Status(IStatus.ERROR,"org.cyrimex.eclipse","Invalid suspended reason" ));
		}
		getIVDebugTarget().suspended(reason);
		fireEvent(new DebugEvent(this, DebugEvent.SUSPEND, eventDetail));

	}
	
	
	public boolean isIdle() {
		if (fStepping && fSuspended && !isTerminated() && isConnected()){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isRunning() {
		if (!fStepping && !fSuspended && !isTerminated() && isConnected()){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Fires STEP_END without touching the flags or the target, unlike suspended with STEP_END.
	 */
	public void stepped() {
		fireEvent(new DebugEvent(this,DebugEvent.SUSPEND,DebugEvent.STEP_END));
    }


}
