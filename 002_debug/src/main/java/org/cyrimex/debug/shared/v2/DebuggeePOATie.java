/*
 * Tie form of the Debuggee skeleton. Instead of subclassing DebuggeePOA, an object implementing
 * DebuggeeOperations is held in _impl. Every operation the skeleton dispatches is forwarded to
 * that object unchanged, with results and InvalidLocation passing straight through. An optional
 * POA given at construction is returned as the default POA.
 */
package org.cyrimex.debug.shared.v2;

import org.cyrimex.debug.shared.DebuggeePackage.InvalidLocation;
import org.omg.PortableServer.POA;

public class DebuggeePOATie extends DebuggeePOA {

  /**
   * Can be replaced at any time through _delegate(DebuggeeOperations), and calls made after the
   * swap go to the new object.
   */
  private DebuggeeOperations _impl;
  /**
   * Stays null when the one-argument constructor was used.
   */
  private POA _poa;

  public DebuggeePOATie(DebuggeeOperations delegate) {
    _impl = delegate;
  }

  public DebuggeePOATie(DebuggeeOperations delegate, POA poa) {
    _impl = delegate;
    _poa = poa;
  }

  public DebuggeeOperations _delegate() {
    return _impl;
  }

  public void _delegate(DebuggeeOperations delegate) {
    _impl = delegate;
  }

  public POA _default_POA() {
    // Falls back to the POA chosen by Servant when none was given.
    if (_poa != null) {
      return _poa;
    } else {
      return super._default_POA();
    }
  }

  public String GetRootDirV2() {
    return _impl.GetRootDirV2();
  }

  public CodePosition SetBreakpointV2(Breakpoint bp) throws InvalidLocation {
    // InvalidLocation from the delegate passes through to DebuggeePOA._invoke, which turns it into
    // an exception reply.
    return _impl.SetBreakpointV2(bp);
  }

  public void RemoveBreakpointV2(Breakpoint bp) {
    _impl.RemoveBreakpointV2(bp);
  }

  public void ExecuteImmediatelyV2(String ivCode) {
    _impl.ExecuteImmediatelyV2(ivCode);
  }

  public StackFrame[] GetStackFrameV2(short threadID) {
    // threadID is passed on exactly as DebuggeePOA read it, including negative values that come
    // from large unsigned ids.
    return _impl.GetStackFrameV2(threadID);
  }

  public void ExecuteCodeInContext(String ivCode, String contextId) {
    _impl.ExecuteCodeInContext(ivCode, contextId);
  }

  /*
   * This method returns the list of exceptions that are supported by the engine
   */
  public ExceptionBreakpoint[] GetSupportedExceptionBreakpoints() {
    return _impl.GetSupportedExceptionBreakpoints();
  }

  /*
   * This method sets the specified exception breakpoint with the specified state
   */
  public void SetExceptionBreakpoint(String exceptionId, boolean enabled) {
    _impl.SetExceptionBreakpoint(exceptionId, enabled);
  }

  /*
   * This method is used to activate and deactivate internal debug options
   */
  public void SetDebugOptions(String jsonOptions) {
    _impl.SetDebugOptions(jsonOptions);
  }

  public DllVersion GetDllVersion() {
    return _impl.GetDllVersion();
  }

  public String GetRootDir() {
    return _impl.GetRootDir();
  }

  public void Connect(org.cyrimex.debug.shared.Debugger listener) {
    _impl.Connect(listener);
  }

  public void Disconnect() {
    _impl.Disconnect();
  }

  public void Terminate() {
    _impl.Terminate();
  }

  public org.cyrimex.debug.shared.CodePosition SetBreakpoint(
      org.cyrimex.debug.shared.Breakpoint bp)
      throws InvalidLocation {
    // InvalidLocation passes through the same way, here for the base-interface breakpoint types.
    return _impl.SetBreakpoint(bp);
  }

  public void RemoveBreakpoint(org.cyrimex.debug.shared.Breakpoint bp) {
    _impl.RemoveBreakpoint(bp);
  }

  public void StepIn() {
    _impl.StepIn();
  }

  public void StepOut() {
    _impl.StepOut();
  }

  public void StepOver() {
    _impl.StepOver();
  }

  public void Run() {
    _impl.Run();
  }

  public void Suspend() {
    _impl.Suspend();
  }

  public void Cancel() {
    _impl.Cancel();
  }

  public void ExecuteImmediately(String ivCode) {
    _impl.ExecuteImmediately(ivCode);
  }

  public org.cyrimex.debug.shared.StackFrame[] GetStackFrame(short threadID) {
    return _impl.GetStackFrame(threadID);
  }

} // class DebuggeePOATie
