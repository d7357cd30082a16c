/*
 * Client-side proxy that delivers events to a remote Debugger, one remote request per event. Each
 * method writes its arguments in parameter order, sends the request and waits for the reply, turns
 * any user exception id into MARSHAL, re-sends itself recursively on RemarshalException and
 * releases the reply stream in finally. The V2 events, ModuleLoadedEvent and
 * ExceptionBreakpointEvent send wide strings and v2 stack frames, while the other events that
 * carry data use narrow strings and the base package's types.
 */
package org.cyrimex.debug.shared.v2;

/**
 *	Generated from IDL interface "Debugger"
 */

public class _DebuggerStub extends org.omg.CORBA.portable.ObjectImpl implements Debugger {

  public void SuspendedEventV2(StackFrame[] aCallStack) {
    // $in stays null until a reply or exception stream exists; finally passes whatever it holds to
    // _releaseReply.
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      // The true flag makes even a notification wait for the reply, so the sender blocks until the
      // Debugger has answered.
      org.omg.CORBA.portable.OutputStream $out = _request("SuspendedEventV2", true);
      // CallStackHelper here is the v2 one from this package; SuspendedEvent writes its stack with
      // the base helper.
      CallStackHelper.write($out, aCallStack);
      $in = _invoke($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream();
      String _id = $ex.getId();
      // Events declare no user exceptions, so every id is rethrown as MARSHAL.
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      // Each retry is a new recursive call with the same stack array.
      SuspendedEventV2(aCallStack);
    } finally {
      _releaseReply($in);
    }
  }

  public void TransactionStartedEventV2(String name) {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request("TransactionStartedEventV2", true);
      // name goes out as a wide string, while TransactionStartedEvent sends idTAN narrow.
      $out.write_wstring(name);
      $in = _invoke($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream();
      String _id = $ex.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      TransactionStartedEventV2(name);
    } finally {
      _releaseReply($in);
    }
  }

  public void ModuleLoadedEvent(String moduleName, String fileName) {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request("ModuleLoadedEvent", true);
      // Both names are wide strings, in parameter order: moduleName first, then fileName.
      $out.write_wstring(moduleName);
      $out.write_wstring(fileName);
      $in = _invoke($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream();
      String _id = $ex.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      ModuleLoadedEvent(moduleName, fileName);
    } finally {
      _releaseReply($in);
    }
  }

  public void ExceptionBreakpointEvent(String exceptionId, int exceptionCode, String exceptionMessage, StackFrame[] currentStack) {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request("ExceptionBreakpointEvent", true);
      // Wire order is wide id, 32-bit code, wide message, then the v2 stack, matching the
      // parameter order.
      $out.write_wstring(exceptionId);
      // An IDL long is 32 bits, the same as a Java int, so the code is written unchanged.
      $out.write_long(exceptionCode);
      $out.write_wstring(exceptionMessage);
      CallStackHelper.write($out, currentStack);
      $in = _invoke($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream();
      String _id = $ex.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      ExceptionBreakpointEvent(exceptionId, exceptionCode, exceptionMessage, currentStack);
    } finally {
      _releaseReply($in);
    }
  }

  public void TerminatedEvent() {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      // Argument-less event: only the operation name is sent.
      org.omg.CORBA.portable.OutputStream $out = _request("TerminatedEvent", true);
      $in = _invoke($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream();
      String _id = $ex.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      TerminatedEvent();
    } finally {
      _releaseReply($in);
    }
  }

  public void BreakpointReachedEvent() {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request("BreakpointReachedEvent", true);
      $in = _invoke($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream();
      String _id = $ex.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      BreakpointReachedEvent();
    } finally {
      _releaseReply($in);
    }
  }

  public void ExceptionEvent(String data, org.cyrimex.debug.shared.CodePosition request) {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request("ExceptionEvent", true);
      // data goes out narrow, then the position through the base CodePositionHelper.
      $out.write_string(data);
      org.cyrimex.debug.shared.CodePositionHelper.write($out, request);
      $in = _invoke($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream();
      String _id = $ex.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      ExceptionEvent(data, request);
    } finally {
      _releaseReply($in);
    }
  }

  public void ConnectedEvent() {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request("ConnectedEvent", true);
      $in = _invoke($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream();
      String _id = $ex.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      ConnectedEvent();
    } finally {
      _releaseReply($in);
    }
  }

  public void DisconnectedEvent() {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request("DisconnectedEvent", true);
      $in = _invoke($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream();
      String _id = $ex.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      DisconnectedEvent();
    } finally {
      _releaseReply($in);
    }
  }

  public void SteppingEvent(org.cyrimex.debug.shared.STEPPING_EVENT eventtype) {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request("SteppingEvent", true);
      // The enum value is written by the base STEPPING_EVENTHelper.
      org.cyrimex.debug.shared.STEPPING_EVENTHelper.write($out, eventtype);
      $in = _invoke($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream();
      String _id = $ex.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SteppingEvent(eventtype);
    } finally {
      _releaseReply($in);
    }
  }

  public void SuspendedEvent(org.cyrimex.debug.shared.StackFrame[] aCallStack) {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request("SuspendedEvent", true);
      // The base CallStackHelper writes the stack, unlike SuspendedEventV2.
      org.cyrimex.debug.shared.CallStackHelper.write($out, aCallStack);
      $in = _invoke($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream();
      String _id = $ex.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      SuspendedEvent(aCallStack);
    } finally {
      _releaseReply($in);
    }
  }

  public void IdleEvent() {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request("IdleEvent", true);
      $in = _invoke($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream();
      String _id = $ex.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      IdleEvent();
    } finally {
      _releaseReply($in);
    }
  }

  public void ResumedEvent() {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request("ResumedEvent", true);
      $in = _invoke($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream();
      String _id = $ex.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      ResumedEvent();
    } finally {
      _releaseReply($in);
    }
  }

  public void TransactionStartedEvent(String idTAN) {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request("TransactionStartedEvent", true);
      // idTAN goes out as a narrow string.
      $out.write_string(idTAN);
      $in = _invoke($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream();
      String _id = $ex.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      TransactionStartedEvent(idTAN);
    } finally {
      _releaseReply($in);
    }
  }

  public void TransactionEndedEvent() {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request("TransactionEndedEvent", true);
      $in = _invoke($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream();
      String _id = $ex.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      TransactionEndedEvent();
    } finally {
      _releaseReply($in);
    }
  }

  /**
   * Disconnect is also an operation of the Debuggee stub; each stub sends it to its own target
   * object.
   */
  public void Disconnect() {
    org.omg.CORBA.portable.InputStream $in = null;
    try {
      org.omg.CORBA.portable.OutputStream $out = _request("Disconnect", true);
      $in = _invoke($out);
      return;
    } catch (org.omg.CORBA.portable.ApplicationException $ex) {
      $in = $ex.getInputStream();
      String _id = $ex.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    } catch (org.omg.CORBA.portable.RemarshalException $rm) {
      Disconnect();
    } finally {
      _releaseReply($in);
    }
  }

  // Type-specific CORBA::Object operations
  private static String[] __ids = {"IDL:cyrimex/debug/shared/v2/Debugger:1.0",
      "IDL:cyrimex/debug/shared/Debugger:1.0"};

  /**
   * Returns a copy so callers cannot change the shared list, which names the v2 Debugger id first
   * and the base id second.
   */
  public String[] _ids() {
    return (String[]) __ids.clone();
  }

} // class _DebuggerStub
