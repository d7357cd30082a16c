package org.cyrimex.debug.shared.v2;

/**
 * Interface definition: Debuggee.
 * 
 * Operations added in version 2 of the debuggee interface.
 */
public interface DebuggeeOperations
    extends org.cyrimex.debug.shared.DebuggeeOperations
{

    /** 
     * Returns the root directory of the source files.
     * @see CodePosition 
     * @return The root directory of source files.
     */
    public java.lang.String GetRootDirV2();


    /**
     * Sets a breakpoint at the given location.
     * @param _breakpoint Breakpoint location.
     * @throws InvalidLocation when the location of breakpoint is invalid.
     * @return the position of the breakpoint which may differ from the requested position.
     */
    public CodePosition SetBreakpointV2 (org.cyrimex.debug.shared.v2.Breakpoint _breakpoint) 
        throws org.cyrimex.debug.shared.DebuggeePackage.InvalidLocation;

    /**
     * Removes a breakpoint at the given location.
     * @param _breakpoint breakpoint location.
     */
    public void RemoveBreakpointV2 (org.cyrimex.debug.shared.v2.Breakpoint _breakpoint);

    /**
     * Executes the given code immediately.
     * @param _code the code to execute
     */
    public void ExecuteImmediatelyV2(String _code);

    /**
     * Retrieves stack frames of the current call stack.
     * @param _stackFrameDepth stack frame depth to retrieve
     * @return requested stack frames
     */
    public StackFrame[] GetStackFrameV2(short _stackFrameDepth);


    /**
     * Executes code in a given context.
     */
    public void ExecuteCodeInContext(String _code, String _context);


    /**
     * Retrieves a list of supported exception breakpoints.
     */
    public ExceptionBreakpoint[] GetSupportedExceptionBreakpoints();

    /**
     * Sets the state of an exception breakpoint.
     */
    public void SetExceptionBreakpoint(String _data, boolean _enable);


    /**
     * Sets debug options.
     * @param _options the options to pass in a string.
     */
    public void SetDebugOptions(java.lang.String _options);

    /**
     * Returns version information about the debug client DLL.
     * @return version information
     */
     public DllVersion GetDllVersion();

}
