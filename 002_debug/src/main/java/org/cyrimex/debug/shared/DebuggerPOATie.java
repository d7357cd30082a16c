/*
 * Lets any DebuggerOperations object serve Debugger calls without extending DebuggerPOA: the
 * inherited _invoke dispatches to these overrides, and each one forwards unchanged to the current
 * delegate. A POA given at construction replaces the default POA.
 */
package org.cyrimex.debug.shared;

public class DebuggerPOATie extends DebuggerPOA
{
  /**
   * Target of every forwarded call; it can be replaced through _delegate, and while it is null
   * each forwarded call fails with NullPointerException.
   */
  private DebuggerOperations  _impl;
  /**
   * Stays null when the one-argument constructor is used.
   */
  private org.omg.PortableServer.POA  _poa;

  public DebuggerPOATie( final DebuggerOperations delegate )
  {
    _impl = delegate;
    }

  public DebuggerPOATie( final DebuggerOperations delegate,org.omg.PortableServer.POA poa )
  {
    _impl = delegate;
    _poa = poa;
    }

  public DebuggerOperations _delegate()
  {
    return _impl;
    }

  public void _delegate( final DebuggerOperations delegate )
  {
    // Calls dispatched after this point go to the new delegate.
    _impl = delegate;
    }

  @Override
  public org.omg.PortableServer.POA _default_POA()
  {
    // Falls back to the inherited default POA when none was given.
    if (_poa != null)
    {
      return _poa;
      }
    return super._default_POA();
    }

  @Override
  public void TerminatedEvent()
  {
    _impl.TerminatedEvent();
    }
  
  @Override
  public void BreakpointReachedEvent()
  {
    _impl.BreakpointReachedEvent();
    }

  @Override
  public void ExceptionEvent( final String data,final CodePosition request )
  {
    _impl.ExceptionEvent(data,request);
    }

  @Override
  public void ConnectedEvent()
  {
    _impl.ConnectedEvent();
    }

  @Override
  public void DisconnectedEvent()
  {
    _impl.DisconnectedEvent();
    }

  @Override
  public void SteppingEvent( final STEPPING_EVENT eventtype )
  {
    _impl.SteppingEvent(eventtype);
    }

  @Override
  public void SuspendedEvent( final StackFrame[] aCallStack )
  {
    _impl.SuspendedEvent(aCallStack);
    }

  @Override
  public void IdleEvent()
  {
    _impl.IdleEvent();
    }

  @Override
  public void ResumedEvent()
  {
    _impl.ResumedEvent();
    }

  @Override
  public void TransactionStartedEvent( final String name )
  {
    _impl.TransactionStartedEvent(name);
    }

  @Override
  public void TransactionEndedEvent()
  {
    _impl.TransactionEndedEvent();
    }

  @Override
  public void Disconnect()
  {
    _impl.Disconnect();
    }
  }
