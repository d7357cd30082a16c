/*
 * Lists the requests a debugger front end can send to a debuggee, expressed in v2 protocol types.
 * DebuggeeAdapter implements it over either protocol version, so callers need not know which one
 * the debuggee speaks.
 */
package org.cyrimex.debug.common;

import org.cyrimex.debug.shared.DebuggeePackage.InvalidLocation;
import org.cyrimex.debug.shared.v2.Breakpoint;
import org.cyrimex.debug.shared.v2.CodePosition;
import org.cyrimex.debug.shared.v2.DllVersion;
import org.cyrimex.debug.shared.v2.ExceptionBreakpoint;
import org.cyrimex.debug.shared.v2.StackFrame;

public interface DebuggeeInterface {
    public String GetRootDir();
    public void Disconnect();
    public void Terminate();
    /**
     * Throws the InvalidLocation from the v1 package for both protocol versions.
     */
    public CodePosition SetBreakpoint(Breakpoint bp) throws InvalidLocation;
    public void RemoveBreakpoint(Breakpoint bp);
    public void StepIn();
    public void StepOut();
    public void StepOver();
    public void Run();
    public void Suspend();
    public void Cancel();
    public void ExecuteImmediately(String ivCode);
    public StackFrame[] GetStackFrame(short threadID);
    public void ExecuteCodeInContext(String ivCode, String contextId);
    public ExceptionBreakpoint[] GetSupportedExceptionBreakpoints();
    public void SetExceptionBreakpoint(String exceptionId, boolean enabled);
    public void SetDebugOptions(String jsonOptions);
    public DllVersion GetDllVersion();
}
