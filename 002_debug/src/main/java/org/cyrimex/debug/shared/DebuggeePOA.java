/*
 * Server-side dispatcher for Debuggee requests. The ORB calls _invoke with an operation name,
 * which a static table maps to a case index. Each case unmarshals the arguments, calls the
 * abstract operation and builds a reply stream carrying any result. Subclasses such as
 * DebuggeePOATie supply the DebuggeeOperations methods, while _all_interfaces and _this describe
 * the servant and expose it as a Debuggee reference.
 */
package org.cyrimex.debug.shared;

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
     * Maps wire operation names to the switch cases below. Names are case-sensitive, the indices
     * must match the case numbers, and an unknown name maps to null.
     */
    private static Map<String, Integer> methods = new HashMap<>();

    static {
        methods.put("GetRootDir", 0);
        methods.put("Connect", 1);
        methods.put("Disconnect", 2);
        methods.put("Terminate", 3);

        methods.put("SetBreakpoint", 4);
        methods.put("RemoveBreakpoint", 5);
        methods.put("StepIn", 6);
        methods.put("StepOut", 7);
        methods.put("StepOver", 8);
        methods.put("Run", 9);
        methods.put("Suspend", 10);
        methods.put("Cancel", 11);
        methods.put("ExecuteImmediately", 12);
        methods.put("GetStackFrame", 13);
    }

    public OutputStream _invoke(String method, InputStream _in,
                                ResponseHandler handler) {
        OutputStream _out = null;
        String result = null;
        // For example "StepIn" yields 6 and runs case 6, while "stepIn" is absent, yields null and
        // ends in BAD_OPERATION.
        Integer methodIndex = methods.get(method);
        if (methodIndex != null) {
            switch (methodIndex.intValue()) {
                case 0: { // GetRootDir
                    result = GetRootDir();
                    // The reply is created only after the operation returns, so a runtime
                    // exception from it propagates before any reply stream exists.
                    _out = handler.createReply();
                    _out.write_string(result);
                    break;
                }

                case 1: {  // Connect
                    // Arguments are unmarshalled before the call, in the order the client wrote
                    // them.
                    Debugger debugger = DebuggerHelper.read(_in);
                    Connect(debugger);
                    _out = handler.createReply();
                    break;
                }

                case 2: { // Disconnect
                    Disconnect();
                    _out = handler.createReply();
                    break;
                }

                case 3: { // Terminate
                    Terminate();
                    _out = handler.createReply();
                    break;
                }

                // Only InvalidLocation becomes an exception reply carrying the marshalled
                // exception; any other exception propagates out of _invoke.
                case 4: { // setBreakpoint
                    try {
                        Breakpoint bp = BreakpointHelper.read(_in);
                        CodePosition result2 = SetBreakpoint(bp);
                        _out = handler.createReply();
                        CodePositionHelper.write(_out, result2);
                    } catch (InvalidLocation e) {
                        _out = handler.createExceptionReply();
                        InvalidLocationHelper.write(_out, e);
                    }
                    break;
                }

                case 5: { // RemoveBreakpoint
                    Breakpoint bp = BreakpointHelper.read(_in);
                    RemoveBreakpoint(bp);
                    _out = handler.createReply();
                    break;
                }

                case 6: { // stepIn
                    StepIn();
                    _out = handler.createReply();
                    break;
                }

                case 7: { // stepOut
                    StepOut();
                    _out = handler.createReply();
                    break;
                }

                case 8: { // stepOver
                    StepOver();
                    _out = handler.createReply();
                    break;
                }

                case 9: { // run
                    Run();
                    _out = handler.createReply();
                    break;
                }

                case 10: { // suspend
                    Suspend();
                    _out = handler.createReply();
                    break;
                }

                case 11: { // cancel
                    Cancel();
                    _out = handler.createReply();
                    break;
                }

                case 12: { // ExecuteImmediately
                    String ivCode = _in.read_string();
                    ExecuteImmediately(ivCode);
                    _out = handler.createReply();
                    break;
                }

                case 13: { // getStackFrame
                    // The thread id arrives as an unsigned short, so ids above 32767 reach
                    // GetStackFrame as negative shorts.
                    short threadID = _in.read_ushort();
                    StackFrame[] s = GetStackFrame(threadID);
                    _out = handler.createReply();
                    CallStackHelper.write(_out, s);
                    break;
                }

                default:
                    // Every index in the table has a case, so in practice BAD_OPERATION comes from
                    // the else branch for names not in the table.
                    throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
            }
        } else {
            throw new BAD_OPERATION(0, CompletionStatus.COMPLETED_MAYBE);
        }
        return _out;
    }  // _invoke

    //	Repository ids of the interfaces this servant supports
    private static String[] ids = {"IDL:cyrimex/debug/shared/Debuggee:1.0"};

    /**
     * Returns a copy so callers cannot alter the shared ids array; poa and oid are ignored.
     */
    public String[] _all_interfaces(POA poa, byte[] oid) {
        return ids.clone();
    }

    /**
     * Takes the object reference for this servant from the superclass and narrows it to a
     * Debuggee.
     */
    public Debuggee _this() {
        return DebuggeeHelper.narrow(super._this_object());
    }

    public Debuggee _this(ORB orb) {
        return DebuggeeHelper.narrow(super._this_object(orb));
    }
}
