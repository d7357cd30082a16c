/*
 * CORBA servant for the Debugger callback interface: the debuggee calls these methods. The methods
 * with bodies pass breakpoint, suspension, idle, resume, step and termination notices on to the
 * IClassixThreadAdapter given at construction. A breakpoint hit becomes suspended with BREAKPOINT
 * and no stack, and a suspension becomes suspended with WAIT_FOR_CMD and the received frames. The
 * other events are accepted and ignored.
 */
package org.cyrimex.eclipse.debug.adapter;

import org.cyrimex.debug.shared.CodePosition;
import org.cyrimex.debug.shared.DebuggerPOA;
import org.cyrimex.debug.shared.STEPPING_EVENT;
import org.cyrimex.debug.shared.StackFrame;
import org.cyrimex.eclipse.debug.model.interfaces.IRunningStatusListener;

public class DebuggerImpl extends DebuggerPOA {

	private IClassixThreadAdapter adapter;

	public DebuggerImpl(IClassixThreadAdapter adapter) {
		this.adapter = adapter;
	}

	public void BreakpointReachedEvent() {
		adapter.suspended(IRunningStatusListener.SuspendReason.BREAKPOINT, null);
	}

	public void ConnectedEvent() {

	}

	public void Disconnect() {

	}

	public void DisconnectedEvent() {

	}

	public void ExceptionEvent(String data, CodePosition position) {

	}

	public void SteppingEvent(STEPPING_EVENT reason) {
		adapter.stepped();
	}

	public void TransactionEndedEvent() {

	}

	public void TransactionStartedEvent(String name) {

	}

	public void IdleEvent() {
		adapter.idle();
	}

	public void ResumedEvent() {
		adapter.resumed();
	}

	public void SuspendedEvent(StackFrame[] corbaCallStack) {
		adapter.suspended(IRunningStatusListener.SuspendReason.WAIT_FOR_CMD, corbaCallStack);
	}

	public void TerminatedEvent() {
		adapter.terminated();
	}

}
