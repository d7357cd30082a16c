package org.cyrimex.eclipse.debug.model.interfaces;

import org.eclipse.debug.core.model.IStackFrame;

/**
 * Per-thread view of the interpreter; stepping and suspension requests are forwarded for one
 * thread.
 */
public interface IThreadAdapter {

    /**
     * The debugger this thread adapter belongs to.
     */
    public IIVDebugger getMainAdapter();
    
    
    /**
     * Frames of this thread; hasStackFrames() tells whether they are already present.
     */
    public IStackFrame[] getStackFrames();
    
    /**
     * Returns whether an cyrimex stackframe is available.
     * The method does not change the content of the stackframes,
     * checksts only for entries.
     * <p>
     * By testing against this condition one could determine whether
     * only view operations are required (evaluation or step over)
     * or if a stackframe has to be fetched from the client.
     * 
     * @return true if cyrimex stackframes available, false otherwise.
     */
    public boolean hasStackFrames();
    
    /**
     * Local value stack of the top frame, as in IIVDebugger.getCyriMexStack().
     */
    public ICyriMexValue[] getCyriMexStack();
    
    public void suspend();
    
    public void resume();
    
    public boolean canStepInto();
    
    public boolean canStepOver();
    
    public boolean canStepReturn();
    
    public void stepOver();
    
    /**
     * Fails with NotConnectedException when the debugger has no connection to the interpreter.
     */
    public void stepInto() throws IIVDebugger.NotConnectedException;
    
    public void stepReturn();
}
