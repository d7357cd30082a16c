/*
 * Server-side skeleton for the v2 Debugger listener interface, which receives events. _invoke
 * looks the operation name up in the shared _methods table and reads the event arguments in wire
 * order. It then calls the abstract handler that a subclass or DebuggerPOATie supplies and sends
 * an empty normal reply, since no event returns a value. The first four entries are v2 events and
 * the rest come from the base Debugger interface, matching the two repository ids in __ids.
 */
package org.cyrimex.debug.shared.v2;

import java.util.HashMap;
import java.util.Map;

import org.cyrimex.debug.shared.STEPPING_EVENT;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.portable.InvokeHandler;

/**
 *	Generated from IDL interface "Debugger"
 */

public abstract class DebuggerPOA
	extends org.omg.PortableServer.Servant
	implements InvokeHandler, DebuggerOperations {
  /**
   * Filled once in the static block and shared by all instances. A name missing here is rejected
   * with BAD_OPERATION before any argument is read.
   */
  private static Map<String, Integer> _methods = new HashMap<>();

  static {
    // These numbers must match the case labels in _invoke exactly.
    _methods.put("SuspendedEventV2", Integer.valueOf(0));
    _methods.put("TransactionStartedEventV2", Integer.valueOf(1));
    _methods.put("ModuleLoadedEvent", Integer.valueOf(2));
    _methods.put("ExceptionBreakpointEvent", Integer.valueOf(3));
    _methods.put("TerminatedEvent", Integer.valueOf(4));
    _methods.put("BreakpointReachedEvent", Integer.valueOf(5));
    _methods.put("ExceptionEvent", Integer.valueOf(6));
    _methods.put("ConnectedEvent", Integer.valueOf(7));
    _methods.put("DisconnectedEvent", Integer.valueOf(8));
    _methods.put("SteppingEvent", Integer.valueOf(9));
    _methods.put("SuspendedEvent", Integer.valueOf(10));
    _methods.put("IdleEvent", Integer.valueOf(11));
    _methods.put("ResumedEvent", Integer.valueOf(12));
    _methods.put("TransactionStartedEvent", Integer.valueOf(13));
    _methods.put("TransactionEndedEvent", Integer.valueOf(14));
    _methods.put("Disconnect", Integer.valueOf(15));
  }

  /**
   * Most derived id first; _all_interfaces returns copies of this array.
   */
  private static String[] __ids = {"IDL:cyrimex/debug/shared/v2/Debugger:1.0",
      "IDL:cyrimex/debug/shared/Debugger:1.0"};

  /**
   * None of these operations declares a user exception, so nothing is caught here; anything a
   * handler throws goes back to the ORB.
   */
  public org.omg.CORBA.portable.OutputStream _invoke(String $method, org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.ResponseHandler $rh) {
    org.omg.CORBA.portable.OutputStream out = null;
    java.lang.Integer __method = _methods.get($method);
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);

    switch (__method.intValue()) {
      case 0 : // cyrimex/debug/shared/v2/Debugger/SuspendedEventV2
        {
          // Uses the v2 call stack type, unlike case 10, which reads base-interface stack frames.
          StackFrame[] aCallStack = CallStackHelper.read(in);
          this.SuspendedEventV2(aCallStack);
          out = $rh.createReply();
          break;
        }

      case 1 : // cyrimex/debug/shared/v2/Debugger/TransactionStartedEventV2
        {
          // Wide string here, while the base TransactionStartedEvent in case 13 reads a narrow
          // one.
          String name = in.read_wstring();
          this.TransactionStartedEventV2(name);
          out = $rh.createReply();
          break;
        }

      case 2 : // cyrimex/debug/shared/v2/Debugger/ModuleLoadedEvent
        {
          String moduleName = in.read_wstring();
          String fileName = in.read_wstring();
          this.ModuleLoadedEvent(moduleName, fileName);
          out = $rh.createReply();
          break;
        }

      case 3 : // cyrimex/debug/shared/v2/Debugger/ExceptionBreakpointEvent
        {
          // The reads must follow the sender's order exactly: id, code, message, then stack.
          String exceptionId = in.read_wstring();
          // An IDL long is 32 bits, so it maps to a Java int.
          int exceptionCode = in.read_long();
          String exceptionMessage = in.read_wstring();
          StackFrame[] currentStack = CallStackHelper.read(in);
          this.ExceptionBreakpointEvent(exceptionId, exceptionCode, exceptionMessage, currentStack);
          out = $rh.createReply();
          break;
        }

      case 4 : // cyrimex/debug/shared/v2/Debugger/TerminatedEvent
        {
          this.TerminatedEvent();
          out = $rh.createReply();
          break;
        }

      case 5 : // cyrimex/debug/shared/v2/Debugger/BreakpointReachedEvent
        {
          this.BreakpointReachedEvent();
          out = $rh.createReply();
          break;
        }

      case 6 : // cyrimex/debug/shared/v2/Debugger/ExceptionEvent
        {
          // A narrow string comes first, followed by a base-interface CodePosition.
          String data = in.read_string();
          org.cyrimex.debug.shared.CodePosition position = org.cyrimex.debug.shared.CodePositionHelper.read(in);
          this.ExceptionEvent(data, position);
          out = $rh.createReply();
          break;
        }

      case 7 : // cyrimex/debug/shared/v2/Debugger/ConnectedEvent
        {
          this.ConnectedEvent();
          out = $rh.createReply();
          break;
        }

      case 8 : // cyrimex/debug/shared/v2/Debugger/DisconnectedEvent
        {
          this.DisconnectedEvent();
          out = $rh.createReply();
          break;
        }

      case 9 : // cyrimex/debug/shared/v2/Debugger/SteppingEvent
        {
          STEPPING_EVENT reason = org.cyrimex.debug.shared.STEPPING_EVENTHelper.read(in);
          this.SteppingEvent(reason);
          out = $rh.createReply();
          break;
        }

      case 10 : // cyrimex/debug/shared/v2/Debugger/SuspendedEvent
        {
          org.cyrimex.debug.shared.StackFrame[] aCallStack = org.cyrimex.debug.shared.CallStackHelper.read(in);
          this.SuspendedEvent(aCallStack);
          out = $rh.createReply();
          break;
        }

      case 11 : // cyrimex/debug/shared/v2/Debugger/IdleEvent
        {
          this.IdleEvent();
          out = $rh.createReply();
          break;
        }

      case 12 : // cyrimex/debug/shared/v2/Debugger/ResumedEvent
        {
          this.ResumedEvent();
          out = $rh.createReply();
          break;
        }

      case 13 : // cyrimex/debug/shared/v2/Debugger/TransactionStartedEvent
        {
          String name = in.read_string();
          this.TransactionStartedEvent(name);
          out = $rh.createReply();
          break;
        }

      case 14 : // cyrimex/debug/shared/v2/Debugger/TransactionEndedEvent
        {
          this.TransactionEndedEvent();
          out = $rh.createReply();
          break;
        }

      case 15 : // cyrimex/debug/shared/v2/Debugger/Disconnect
        {
          this.Disconnect();
          // Dispatched like the events: no arguments and an empty reply.
          out = $rh.createReply();
          break;
        }

      default :
        // Reached only if a table entry lacks a case label.
        throw new org.omg.CORBA.BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
    }

    return out;
  } // _invoke

  // Type-specific CORBA::Object operations
  public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId) {
    // Returns a copy, so callers cannot alter the shared array.
    return (String[]) __ids.clone();
  }

  public Debugger _this() {
    // Narrows the servant's own object reference through DebuggerHelper into a typed Debugger.
    return DebuggerHelper.narrow(super._this_object());
  }

  public Debugger _this(org.omg.CORBA.ORB orb) {
    return DebuggerHelper.narrow(super._this_object(orb));
  }

} // class DebuggerPOA
