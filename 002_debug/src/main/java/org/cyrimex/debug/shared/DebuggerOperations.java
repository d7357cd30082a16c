/*
 * Declares the twelve Debugger callbacks; DebuggerPOA dispatches incoming calls to them and
 * DebuggerPOATie forwards each one to a delegate implementing this interface.
 */
package org.cyrimex.debug.shared;

public interface DebuggerOperations
{
  void TerminatedEvent();
  
  void BreakpointReachedEvent();

  void ExceptionEvent( String data,CodePosition request );

  void ConnectedEvent();

  void DisconnectedEvent();

  void SteppingEvent( STEPPING_EVENT eventtype );

  void SuspendedEvent( StackFrame[] aCallStack );

  void IdleEvent();

  void ResumedEvent();

  void TransactionStartedEvent( String idTAN );

  void TransactionEndedEvent();

  void Disconnect();
  }
