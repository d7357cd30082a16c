/*
 * Callbacks the CORBA debugger servant uses to report changes in the debuggee's run state.
 */
package org.cyrimex.eclipse.debug.adapter;

import org.cyrimex.debug.shared.StackFrame;
import org.cyrimex.eclipse.debug.model.interfaces.IRunningStatusListener;

public interface IClassixThreadAdapter {

	void suspended(IRunningStatusListener.SuspendReason breakpoint, StackFrame[] corbaCallStack);

	void resumed();

	void idle();

	void terminated();
	
	void stepped();

}
