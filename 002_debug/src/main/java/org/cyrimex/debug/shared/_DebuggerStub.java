/*
 * Client-side proxy through which event notifications are sent to a Debugger object. Each method
 * sends a request named after the event, marshals any payload and waits for the reply. Every
 * method follows the same pattern. No operation here declares a user exception, so any
 * ApplicationException becomes MARSHAL with its repository id. A RemarshalException repeats the
 * call through recursion, and finally releases the reply stream. Most events carry no data; only
 * ExceptionEvent, SteppingEvent, SuspendedEvent and TransactionStartedEvent write a payload.
 */
package org.cyrimex.debug.shared;

/**
 * Client stub for Debugger. Every event is a two-way request, because DebuggerPOA always answers
 * with a reply.
 */
public class _DebuggerStub extends org.omg.CORBA.portable.ObjectImpl implements Debugger
{

  /**
   * Writes no arguments, so the request carries only the operation name, and _invoke blocks until
   * the reply arrives.
   */
  public void TerminatedEvent()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try
    {
      org.omg.CORBA.portable.OutputStream $out = _request("TerminatedEvent", true);
      $in = _invoke($out);
      return;
    }
    catch (org.omg.CORBA.portable.ApplicationException $ex)
    {
      // Keeping the reply stream lets finally release it before MARSHAL leaves the method.
      $in = $ex.getInputStream();
      String _id = $ex.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    }
    catch (org.omg.CORBA.portable.RemarshalException $rm)
    {
      // The retry builds a new request. When it returns, control passes through finally and the
      // method ends normally.
      TerminatedEvent();
    }
    finally
    {
      _releaseReply($in);
    }
  }

  public void BreakpointReachedEvent()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try
    {
      org.omg.CORBA.portable.OutputStream $out = _request("BreakpointReachedEvent", true);
      $in = _invoke($out);
      return;
    }
    catch (org.omg.CORBA.portable.ApplicationException $ex)
    {
      $in = $ex.getInputStream();
      String _id = $ex.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    }
    catch (org.omg.CORBA.portable.RemarshalException $rm)
    {
      BreakpointReachedEvent();
    }
    finally
    {
      _releaseReply($in);
    }
  }

  public void ExceptionEvent(String data, CodePosition request)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try
    {
      org.omg.CORBA.portable.OutputStream $out = _request("ExceptionEvent", true);
      // The string is written before the CodePosition, and the receiving side must read them in
      // that same order.
      $out.write_string(data);
      CodePositionHelper.write($out, request);
      $in = _invoke($out);
      return;
    }
    catch (org.omg.CORBA.portable.ApplicationException $ex)
    {
      $in = $ex.getInputStream();
      String _id = $ex.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    }
    catch (org.omg.CORBA.portable.RemarshalException $rm)
    {
      ExceptionEvent(data, request);
    }
    finally
    {
      _releaseReply($in);
    }
  }

  public void ConnectedEvent()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try
    {
      org.omg.CORBA.portable.OutputStream $out = _request("ConnectedEvent", true);
      $in = _invoke($out);
      return;
    }
    catch (org.omg.CORBA.portable.ApplicationException $ex)
    {
      $in = $ex.getInputStream();
      String _id = $ex.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    }
    catch (org.omg.CORBA.portable.RemarshalException $rm)
    {
      ConnectedEvent();
    }
    finally
    {
      _releaseReply($in);
    }
  }

  public void DisconnectedEvent()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try
    {
      org.omg.CORBA.portable.OutputStream $out = _request("DisconnectedEvent", true);
      $in = _invoke($out);
      return;
    }
    catch (org.omg.CORBA.portable.ApplicationException $ex)
    {
      $in = $ex.getInputStream();
      String _id = $ex.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    }
    catch (org.omg.CORBA.portable.RemarshalException $rm)
    {
      DisconnectedEvent();
    }
    finally
    {
      _releaseReply($in);
    }
  }

  public void SteppingEvent(STEPPING_EVENT eventtype)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try
    {
      org.omg.CORBA.portable.OutputStream $out = _request("SteppingEvent", true);
      // The event kind is encoded by STEPPING_EVENTHelper rather than written here as a raw
      // number.
      STEPPING_EVENTHelper.write($out, eventtype);
      $in = _invoke($out);
      return;
    }
    catch (org.omg.CORBA.portable.ApplicationException $ex)
    {
      $in = $ex.getInputStream();
      String _id = $ex.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    }
    catch (org.omg.CORBA.portable.RemarshalException $rm)
    {
      SteppingEvent(eventtype);
    }
    finally
    {
      _releaseReply($in);
    }
  }

  public void SuspendedEvent(StackFrame[] aCallStack)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try
    {
      org.omg.CORBA.portable.OutputStream $out = _request("SuspendedEvent", true);
      // The whole call stack goes in one request: a count, then each frame through
      // CallStackHelper.
      CallStackHelper.write($out, aCallStack);
      $in = _invoke($out);
      return;
    }
    catch (org.omg.CORBA.portable.ApplicationException $ex)
    {
      $in = $ex.getInputStream();
      String _id = $ex.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    }
    catch (org.omg.CORBA.portable.RemarshalException $rm)
    {
      SuspendedEvent(aCallStack);
    }
    finally
    {
      _releaseReply($in);
    }
  }

  public void IdleEvent()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try
    {
      org.omg.CORBA.portable.OutputStream $out = _request("IdleEvent", true);
      $in = _invoke($out);
      return;
    }
    catch (org.omg.CORBA.portable.ApplicationException $ex)
    {
      $in = $ex.getInputStream();
      String _id = $ex.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    }
    catch (org.omg.CORBA.portable.RemarshalException $rm)
    {
      IdleEvent();
    }
    finally
    {
      _releaseReply($in);
    }
  }

  public void ResumedEvent()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try
    {
      org.omg.CORBA.portable.OutputStream $out = _request("ResumedEvent", true);
      $in = _invoke($out);
      return;
    }
    catch (org.omg.CORBA.portable.ApplicationException $ex)
    {
      $in = $ex.getInputStream();
      String _id = $ex.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    }
    catch (org.omg.CORBA.portable.RemarshalException $rm)
    {
      ResumedEvent();
    }
    finally
    {
      _releaseReply($in);
    }
  }

  public void TransactionStartedEvent(String idTAN)
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try
    {
      org.omg.CORBA.portable.OutputStream $out = _request("TransactionStartedEvent", true);
      // idTAN is sent as a narrow string with write_string.
      $out.write_string(idTAN);
      $in = _invoke($out);
      return;
    }
    catch (org.omg.CORBA.portable.ApplicationException $ex)
    {
      $in = $ex.getInputStream();
      String _id = $ex.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    }
    catch (org.omg.CORBA.portable.RemarshalException $rm)
    {
      TransactionStartedEvent(idTAN);
    }
    finally
    {
      _releaseReply($in);
    }
  }

  public void TransactionEndedEvent()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try
    {
      org.omg.CORBA.portable.OutputStream $out = _request("TransactionEndedEvent", true);
      $in = _invoke($out);
      return;
    }
    catch (org.omg.CORBA.portable.ApplicationException $ex)
    {
      $in = $ex.getInputStream();
      String _id = $ex.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    }
    catch (org.omg.CORBA.portable.RemarshalException $rm)
    {
      TransactionEndedEvent();
    }
    finally
    {
      _releaseReply($in);
    }
  }

  /**
   * Shares its operation name with Debuggee's Disconnect, but this request goes to the Debugger
   * object.
   */
  public void Disconnect()
  {
    org.omg.CORBA.portable.InputStream $in = null;
    try
    {
      org.omg.CORBA.portable.OutputStream $out = _request("Disconnect", true);
      $in = _invoke($out);
      return;
    }
    catch (org.omg.CORBA.portable.ApplicationException $ex)
    {
      $in = $ex.getInputStream();
      String _id = $ex.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    }
    catch (org.omg.CORBA.portable.RemarshalException $rm)
    {
      Disconnect();
    }
    finally
    {
      _releaseReply($in);
    }
  }

  // Type-specific CORBA::Object operations
  private static String[] __ids =
  {
    "IDL:cyrimex/debug/shared/Debugger:1.0"
  };

  /**
   * Returns a copy of the single repository id, so the static array stays unchanged.
   */
  @Override
  public String[] _ids()
  {
    return (String[])__ids.clone();
  }
}
