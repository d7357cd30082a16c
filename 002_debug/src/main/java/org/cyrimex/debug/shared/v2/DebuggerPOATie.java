/*
 * Tie form of the Debugger skeleton. An object implementing DebuggerOperations is held in _impl,
 * and each event DebuggerPOA dispatches is forwarded to it with the same arguments. A POA given at
 * construction replaces the default returned by _default_POA.
 */
package org.cyrimex.debug.shared.v2;

import org.cyrimex.debug.shared.STEPPING_EVENT;
import org.omg.PortableServer.POA;

/**
 *	Generated from IDL interface "Debugger"
 */

public class DebuggerPOATie
	extends DebuggerPOA {
  /**
   * Can be swapped through _delegate(DebuggerOperations), and events arriving after the swap reach
   * the new object.
   */
  private DebuggerOperations _impl;
  /**
   * Stays null when the one-argument constructor was used.
   */
  private POA _poa;

  public DebuggerPOATie(DebuggerOperations delegate) {
    _impl = delegate;
  }

  public DebuggerPOATie(DebuggerOperations delegate, POA poa) {
    _impl = delegate;
    _poa = poa;
  }

  public DebuggerOperations _delegate() {
    return _impl;
  }

  public void _delegate(DebuggerOperations delegate) {
    _impl = delegate;
  }

  @Override
  public POA _default_POA() {
    if (_poa != null) {
      return _poa;
    } else {
      // Without a given POA, Servant's own default is used.
      return super._default_POA();
    }
  }

  @Override
  public void SuspendedEventV2(StackFrame[] aCallStack) {
    // The array is passed straight through, exactly as DebuggerPOA read it from the stream.
    _impl.SuspendedEventV2(aCallStack);
  }

  @Override
  public void TransactionStartedEventV2(String name) {
    _impl.TransactionStartedEventV2(name);
  }

  /**
   * This method is called when a new module is added to the debugging
   * procedure
   */
  @Override
  public void ModuleLoadedEvent(String moduleName, String fileName) {
    _impl.ModuleLoadedEvent(moduleName, fileName);
  }

  @Override
  public void ExceptionBreakpointEvent(String exceptionId, int exceptionCode, String exceptionMessage, StackFrame[] currentStack) {
    // exceptionCode is the 32-bit IDL long that DebuggerPOA read off the wire.
    _impl.ExceptionBreakpointEvent(exceptionId, exceptionCode, exceptionMessage, currentStack);
  }

  @Override
  public void TerminatedEvent() {
    _impl.TerminatedEvent();
  }

  @Override
  public void BreakpointReachedEvent() {
    _impl.BreakpointReachedEvent();
  }

  @Override
  public void ExceptionEvent(String data, org.cyrimex.debug.shared.CodePosition position) {
    _impl.ExceptionEvent(data, position);
  }

  @Override
  public void ConnectedEvent() {
    _impl.ConnectedEvent();
  }

  @Override
  public void DisconnectedEvent() {
    _impl.DisconnectedEvent();
  }

  @Override
  public void SteppingEvent(STEPPING_EVENT reason) {
    _impl.SteppingEvent(reason);
  }

  @Override
  public void SuspendedEvent(org.cyrimex.debug.shared.StackFrame[] aCallStack) {
    _impl.SuspendedEvent(aCallStack);
  }

  @Override
  public void IdleEvent() {
    _impl.IdleEvent();
  }

  @Override
  public void ResumedEvent() {
    _impl.ResumedEvent();
  }

  @Override
  public void TransactionStartedEvent(String name) {
    _impl.TransactionStartedEvent(name);
  }

  @Override
  public void TransactionEndedEvent() {
    _impl.TransactionEndedEvent();
  }

  @Override
  public void Disconnect() {
    _impl.Disconnect();
  }

} // class DebuggerPOATie
