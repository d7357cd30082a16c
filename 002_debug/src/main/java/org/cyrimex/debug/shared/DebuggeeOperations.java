/*
 * Lists what a debuggee offers a remote debugger: connection, breakpoints, stepping, run control,
 * immediate execution and stack inspection. DebuggeePOA dispatches incoming requests to these
 * methods and DebuggeePOATie forwards them.
 */
package org.cyrimex.debug.shared;

import org.cyrimex.debug.shared.DebuggeePackage.InvalidLocation;

public interface DebuggeeOperations {
    String GetRootDir();

    void Connect(Debugger listener);

    void Disconnect();

    void Terminate();

    CodePosition SetBreakpoint(Breakpoint bp)
            throws InvalidLocation;

    void RemoveBreakpoint(Breakpoint bp);

    void StepIn();

    void StepOut();

    void StepOver();

    void Run();

    void Suspend();

    void Cancel();

    void ExecuteImmediately(String iv);

    StackFrame[] GetStackFrame(short threadID);
}
