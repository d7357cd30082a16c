/*
 * Server-side skeleton for the v2 Debuggee interface. The ORB hands each incoming request to
 * _invoke with the operation name, an argument stream and a reply handler. _invoke looks the name
 * up in the shared _methods table to get a case number, then reads the arguments in wire order. It
 * calls the matching abstract operation, which a subclass or DebuggeePOATie supplies, and writes
 * the result into a reply. The v2 operations come first in the table and the base Debuggee
 * operations follow, so one servant answers both repository ids listed in __ids.
 */
package org.cyrimex.debug.shared.v2;

import java.util.HashMap;
import java.util.Map;

import org.cyrimex.debug.shared.DebuggeePackage.InvalidLocation;
import org.cyrimex.debug.shared.DebuggeePackage.InvalidLocationHelper;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public abstract class DebuggeePOA extends Servant
	implements DebuggeeOperations, InvokeHandler {

  /**
   * Static, shared by every instance and filled once in the static block. Keys must match the
   * operation names clients send exactly, since a name not found here is rejected before any
   * argument is read.
   */
  private static Map<String, Integer> _methods = new HashMap<>();

  static {
    // Each number must equal a case label in _invoke. Two names on one number would run the same
    // code, and a renumbered entry would route requests to another operation.
    _methods.put("GetRootDirV2", Integer.valueOf(0));
    _methods.put("SetBreakpointV2", Integer.valueOf(1));
    _methods.put("RemoveBreakpointV2", Integer.valueOf(2));
    _methods.put("ExecuteImmediatelyV2", Integer.valueOf(3));
    _methods.put("GetStackFrameV2", Integer.valueOf(4));
    _methods.put("ExecuteCodeInContext", Integer.valueOf(5));
    _methods.put("GetSupportedExceptionBreakpoints", Integer.valueOf(6));
    _methods.put("SetExceptionBreakpoint", Integer.valueOf(7));
    _methods.put("SetDebugOptions", Integer.valueOf(8));
    _methods.put("GetDllVersion", Integer.valueOf(9));
    _methods.put("GetRootDir", Integer.valueOf(10));
    _methods.put("Connect", Integer.valueOf(11));
    _methods.put("Disconnect", Integer.valueOf(12));
    _methods.put("Terminate", Integer.valueOf(13));
    _methods.put("SetBreakpoint", Integer.valueOf(14));
    _methods.put("RemoveBreakpoint", Integer.valueOf(15));
    _methods.put("StepIn", Integer.valueOf(16));
    _methods.put("StepOut", Integer.valueOf(17));
    _methods.put("StepOver", Integer.valueOf(18));
    _methods.put("Run", Integer.valueOf(19));
    _methods.put("Suspend", Integer.valueOf(20));
    _methods.put("Cancel", Integer.valueOf(21));
    _methods.put("ExecuteImmediately", Integer.valueOf(22));
    _methods.put("GetStackFrame", Integer.valueOf(23));
  }

  /**
   * Repository ids this servant answers for, most derived first; _all_interfaces hands out copies
   * of this array.
   */
  private static String[] __ids = {
      "IDL:cyrimex/debug/shared/v2/Debuggee:1.0", "IDL:cyrimex/debug/shared/Debuggee:1.0"};

  /**
   * Returns the reply stream for the ORB to send. Exceptions other than InvalidLocation are not
   * caught here and go back to the ORB.
   */
  public OutputStream _invoke(String $method, InputStream in, ResponseHandler $rh) {
    OutputStream out = null;
    java.lang.Integer __method = _methods.get($method);
    // An unknown operation name raises BAD_OPERATION with COMPLETED_MAYBE before anything is read
    // from the input stream.
    if (__method == null)
      throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);

    switch (__method.intValue()) {
      case 0 : // cyrimex/debug/shared/v2/Debuggee/GetRootDirV2
        {
          String $result = null;
          $result = this.GetRootDirV2();
          out = $rh.createReply();
          // Written as a wide string, while GetRootDir in case 10 answers with a narrow string;
          // the client must read the matching type.
          out.write_wstring($result);
          break;
        }

      case 1 : // cyrimex/debug/shared/v2/Debuggee/SetBreakpointV2
        {
          // Only InvalidLocation becomes a user-exception reply. createReply is called only after
          // SetBreakpointV2 returns, so a call that throws never leaves a half-written normal
          // reply behind.
          try {
            Breakpoint bp = BreakpointHelper.read(in);
            CodePosition $result = null;
            $result = this.SetBreakpointV2(bp);
            out = $rh.createReply();
            CodePositionHelper.write(out, $result);
          } catch (InvalidLocation $ex) {
            // createExceptionReply marks the reply as a user exception, and the helper then writes
            // the caught exception into it for the client.
            out = $rh.createExceptionReply();
            InvalidLocationHelper.write(out, $ex);
          }
          break;
        }

      case 2 : // cyrimex/debug/shared/v2/Debuggee/RemoveBreakpointV2
        {
          // There is no exception reply here, so any failure in RemoveBreakpointV2 propagates to
          // the ORB.
          Breakpoint bp = BreakpointHelper.read(in);
          this.RemoveBreakpointV2(bp);
          out = $rh.createReply();
          break;
        }

      case 3 : // cyrimex/debug/shared/v2/Debuggee/ExecuteImmediatelyV2
        {
          String ivCode = in.read_wstring();
          this.ExecuteImmediatelyV2(ivCode);
          out = $rh.createReply();
          break;
        }

      case 4 : // cyrimex/debug/shared/v2/Debuggee/GetStackFrameV2
        {
          // The argument travels as an unsigned short but lands in a Java short, so ids above
          // 32767 arrive negative; for example, 40000 becomes -25536.
          short threadID = in.read_ushort();
          StackFrame[] $result = null;
          $result = this.GetStackFrameV2(threadID);
          out = $rh.createReply();
          CallStackHelper.write(out, $result);
          break;
        }

      case 5 : // cyrimex/debug/shared/v2/Debuggee/ExecuteCodeInContext
        {
          // Arguments are read in declaration order, code then context id. Since both are wide
          // strings, swapping the reads would silently swap the values.
          String ivCode = in.read_wstring();
          String contextId = in.read_wstring();
          this.ExecuteCodeInContext(ivCode, contextId);
          out = $rh.createReply();
          break;
        }

      case 6 : // cyrimex/debug/shared/v2/Debuggee/GetSupportedExceptionBreakpoints
        {
          ExceptionBreakpoint[] $result = null;
          $result = this.GetSupportedExceptionBreakpoints();
          out = $rh.createReply();
          ExceptionBreakpointsHelper.write(out, $result);
          break;
        }

      case 7 : // cyrimex/debug/shared/v2/Debuggee/SetExceptionBreakpoint
        {
          String exceptionId = in.read_wstring();
          boolean enabled = in.read_boolean();
          this.SetExceptionBreakpoint(exceptionId, enabled);
          out = $rh.createReply();
          break;
        }

      case 8 : // cyrimex/debug/shared/v2/Debuggee/SetDebugOptions
        {
          // The options arrive as one wide string and are passed on unparsed; nothing here checks
          // that the text is JSON.
          String jsonOptions = in.read_wstring();
          this.SetDebugOptions(jsonOptions);
          out = $rh.createReply();
          break;
        }

      case 9 : // cyrimex/debug/shared/v2/Debuggee/GetDllVersion
        {
          DllVersion $result = null;
          $result = this.GetDllVersion();
          out = $rh.createReply();
          DllVersionHelper.write(out, $result);
          break;
        }

      case 10 : // cyrimex/debug/shared/v2/Debuggee/GetRootDir
        {
          String $result = null;
          $result = this.GetRootDir();
          out = $rh.createReply();
          // This is a narrow string, unlike the wide string of GetRootDirV2.
          out.write_string($result);
          break;
        }

      case 11 : // cyrimex/debug/shared/v2/Debuggee/Connect
        {
          // The caller's listener is read through the base-interface helper, so only the base
          // Debugger type is known at this point.
          org.cyrimex.debug.shared.Debugger listener =
              org.cyrimex.debug.shared.DebuggerHelper.read(in);
          this.Connect(listener);
          out = $rh.createReply();
          break;
        }

      case 12 : // cyrimex/debug/shared/v2/Debuggee/Disconnect
        {
          this.Disconnect();
          // Even with no result, createReply is needed so the client gets an empty normal reply.
          out = $rh.createReply();
          break;
        }

      case 13 : // cyrimex/debug/shared/v2/Debuggee/Terminate
        {
          this.Terminate();
          out = $rh.createReply();
          break;
        }

      case 14 : // cyrimex/debug/shared/v2/Debuggee/SetBreakpoint
        {
          try {
            // The base-interface Breakpoint and CodePosition from org.cyrimex.debug.shared are
            // used here, not the v2 types of case 1.
            org.cyrimex.debug.shared.Breakpoint bp =
                org.cyrimex.debug.shared.BreakpointHelper.read(in);
            org.cyrimex.debug.shared.CodePosition $result = null;
            $result = this.SetBreakpoint(bp);
            out = $rh.createReply();
            org.cyrimex.debug.shared.CodePositionHelper.write(out, $result);
          } catch (InvalidLocation $ex) {
            out = $rh.createExceptionReply();
            InvalidLocationHelper.write(out, $ex);
          }
          break;
        }

      case 15 : // cyrimex/debug/shared/v2/Debuggee/RemoveBreakpoint
        {
          org.cyrimex.debug.shared.Breakpoint bp =
              org.cyrimex.debug.shared.BreakpointHelper.read(in);
          this.RemoveBreakpoint(bp);
          out = $rh.createReply();
          break;
        }

      case 16 : // cyrimex/debug/shared/v2/Debuggee/StepIn
        {
          this.StepIn();
          out = $rh.createReply();
          break;
        }

      case 17 : // cyrimex/debug/shared/v2/Debuggee/StepOut
        {
          this.StepOut();
          out = $rh.createReply();
          break;
        }

      case 18 : // cyrimex/debug/shared/v2/Debuggee/StepOver
        {
          this.StepOver();
          out = $rh.createReply();
          break;
        }

      case 19 : // cyrimex/debug/shared/v2/Debuggee/Run
        {
          this.Run();
          out = $rh.createReply();
          break;
        }

      case 20 : // cyrimex/debug/shared/v2/Debuggee/Suspend
        {
          this.Suspend();
          out = $rh.createReply();
          break;
        }

      case 21 : // cyrimex/debug/shared/v2/Debuggee/Cancel
        {
          this.Cancel();
          out = $rh.createReply();
          break;
        }

      case 22 : // cyrimex/debug/shared/v2/Debuggee/ExecuteImmediately
        {
          // Base ExecuteImmediately reads a narrow string, while ExecuteImmediatelyV2 in case 3
          // reads a wide one.
          String ivCode = in.read_string();
          this.ExecuteImmediately(ivCode);
          out = $rh.createReply();
          break;
        }

      case 23 : // cyrimex/debug/shared/v2/Debuggee/GetStackFrame
        {
          // This uses the same unsigned-to-signed short reading as case 4.
          short threadID = in.read_ushort();
          org.cyrimex.debug.shared.StackFrame[] $result = null;
          $result = this.GetStackFrame(threadID);
          out = $rh.createReply();
          org.cyrimex.debug.shared.CallStackHelper.write(out, $result);
          break;
        }

      default :
        // Reached only if a table entry had no case label.
        throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
    }

    // Non-null here, since every case either sets out or throws.
    return out;
  } // _invoke

  // Type-specific CORBA::Object operations
  public String[] _all_interfaces(POA poa, byte[] objectId) {
    // Returns a copy, so callers cannot change the shared static array.
    return (String[]) __ids.clone();
  }

  public Debuggee _this() {
    // _this_object returns a plain CORBA object, and DebuggeeHelper.narrow turns it into a typed
    // Debuggee reference.
    return DebuggeeHelper.narrow(super._this_object());
  }

  public Debuggee _this(ORB orb) {
    // Same as above, but the reference is obtained through the given ORB.
    return DebuggeeHelper.narrow(super._this_object(orb));
  }

} // class DebuggeePOA
