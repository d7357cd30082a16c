package org.cyrimex.eclipse.debug.model.interfaces;

import org.eclipse.debug.core.DebugException;

/**
 * Common callbacks for suspension, resumption and stepping, shared by the process and thread
 * status listeners.
 */
public interface IRunningStatusListener {
   
    /**
     * Enum to describe the reason why an interpreter 
     * has been suspended. This could be either caused by a
     * programmed breakpoint in the source text, the
     * completion of a stepping, the completion of a
     * transaction, or the call of the suspend-action by
     * the user.
     *
     */
    public enum SuspendReason {
        /**
         * WAIT_FOR_CMD and IDLE mark a stop that is neither a breakpoint hit nor the end of a
         * step, so the stack may be unchanged.
         */
        BREAKPOINT,WAIT_FOR_CMD,IDLE,STEP_END;
    }
    
    /**
     * Informs the listener that the evaluation has been suspended.
     * The informs contains the SuspendReason to inform the listener
     * about its cause. Especially a BREAKPOINT and a STEP_END reason
     * will change the stack content so that an evaluation of the
     * stack could be done triggered by the listener.
     * 
     * @param reason the cause of the suspension.
     * @throws DebugException 
     *
     */
    public void suspended(SuspendReason reason) throws DebugException;
    
    /**
     * Informs the listener that the evaluation has been resumed
     * from suspension.
     *
     */
    public void resumed();
    
    /**
     * Informs the listener when the adaper reaches an
     * new statement while the stepping is enabled. This could be
     * used to set visual marks to indicate the current code position.
     *
     */
    public void stepped();

}
