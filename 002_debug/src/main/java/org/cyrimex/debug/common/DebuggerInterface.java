/*
 * Receives the events a debuggee reports, such as suspension, stepping, transactions, module loads
 * and termination. DebuggeeAdapter's servant forwards both v1 and v2 callbacks here and upgrades
 * v1 stacks first, so every stack arrives as v2 StackFrame arrays.
 */
package org.cyrimex.debug.common;

import org.cyrimex.debug.shared.STEPPING_EVENT;
import org.cyrimex.debug.shared.v2.StackFrame;

public interface DebuggerInterface {
    public void TerminatedEvent();
    public void BreakpointReachedEvent();
    public void ConnectedEvent();
    public void DisconnectedEvent();
    public void SteppingEvent(STEPPING_EVENT reason);
    public void SuspendedEvent(StackFrame[] callStack);
    public void IdleEvent();
    public void ResumedEvent();
    public void TransactionStartedEvent(String name);
    public void TransactionEndedEvent();
    public void Disconnect();
    public void ModuleLoadedEvent(String moduleName, String fileName);
    public void ExceptionBreakpointEvent(String exceptionId,
            int exceptionCode,
            String exceptionMessage,
            StackFrame[] currentStack);
}
