/*
 * Runs the debug protocol over loopback between two ORBs in one process, calling from the debugger
 * side into a debuggee servant and back into a debugger servant. The fake debuggee is exported as
 * an IOR string and narrowed on the other ORB, so every call goes through marshalling. Connect
 * hands over a reference to the recording debugger, and the fake later uses that reference to send
 * events back. Results are compared as flattened strings built by the describe helpers, which
 * cover each field and every TypedValue branch.
 */
package org.cyrimex.debug.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.Properties;

import org.cyrimex.debug.shared.DebuggeePackage.InvalidLocation;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.Servant;

/**
 * v1 protocol over loopback: two ORBs, the real stubs on one side and the POA skeletons on the
 * other, in both directions.
 */
public class DebugProtocolLoopbackTest {
    private ORB debuggeeOrb;
    private ORB debuggerOrb;

    @Before
    public void startOrbs() {
        System.setProperty("org.glassfish.gmbal.no.multipleUpperBoundsException", "true");
        Properties props = new Properties();
        // Both ORBs are built from the same properties, so each serves on the loopback address.
        props.setProperty("com.sun.corba.ee.ORBServerHost", "127.0.0.1");
        debuggeeOrb = ORB.init(new String[0], props);
        debuggerOrb = ORB.init(new String[0], props);
    }

    @After
    public void stopOrbs() {
        // The null check covers a failure in startOrbs before both fields were set.
        for (ORB orb : new ORB[] { debuggerOrb, debuggeeOrb }) {
            if (orb != null) {
                // shutdown(true) waits for requests in progress to finish before the ORB is
                // destroyed.
                orb.shutdown(true);
                orb.destroy();
            }
        }
    }

    @Test
    public void callsAndCallbacksCrossTheWire() throws Exception {
        FakeDebuggee debuggee = new FakeDebuggee();
        // Turning the reference into an IOR string and back makes the debugger side reach the
        // servant only through the wire, not through a local object.
        String ior = debuggeeOrb.object_to_string(activate(debuggeeOrb, debuggee));
        Debuggee remote = DebuggeeHelper.narrow(debuggerOrb.string_to_object(ior));
        RecordingDebugger recorder = new RecordingDebugger();
        // The fake stores this reference as its listener, so the event calls below cross the wire
        // in the other direction.
        remote.Connect(DebuggerHelper.narrow(activate(debuggerOrb, recorder)));

        assertEquals("C:/root", remote.GetRootDir());
        CodePosition moved = remote.SetBreakpoint(new Breakpoint(position(4)));
        assertEquals("main.mod|Start|5|2|6", describe(moved));
        try {
            remote.SetBreakpoint(new Breakpoint(position(999)));
            fail("InvalidLocation expected");
        } catch (InvalidLocation expected) {
        }
        // 40000 does not fit a short: the cast gives -25536, and masking with 0xFFFF gives 40000
        // again, so the 16 bits crossed the wire unchanged.
        assertEquals(describe(stack()), describe(remote.GetStackFrame((short) 40000)));
        assertEquals(40000, debuggee.threadID & 0xFFFF);

        // These calls go through the remote Debugger reference to the recorder, and the asserts
        // read the recorder right after them.
        debuggee.listener.SteppingEvent(STEPPING_EVENT.STEPPED_OVER);
        debuggee.listener.SuspendedEvent(stack());
        debuggee.listener.ExceptionEvent("boom", position(7));
        assertSame(STEPPING_EVENT.STEPPED_OVER, recorder.stepping);
        assertEquals(describe(stack()), describe(recorder.suspended));
        assertEquals("boom main.mod|Start|7|2|6", recorder.exception);
    }

    private static org.omg.CORBA.Object activate(ORB orb, Servant servant) throws Exception {
        POA root = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
        root.the_POAManager().activate();
        // The POA manager is activated first so that the root POA dispatches requests to the
        // servant behind this reference.
        return root.servant_to_reference(servant);
    }

    private static CodePosition position(int line) {
        return new CodePosition("main.mod", "Start", (short) line, (short) 2, (short) 6);
    }

    /** Two frames holding every TypedValue branch, one of them a nested vector. */
    private static StackFrame[] stack() {
        // Each TypedValue is a union, so each one gets exactly one branch set below before it is
        // marshalled.
        TypedValue[] values = new TypedValue[8];
        for (int i = 0; i < values.length; i++)
            values[i] = new TypedValue();
        values[0].stringVal("text");
        values[1].longVal(-42);
        values[2].numberVal(1.5f);
        values[3].valueVal("raw");
        values[4].mlstringVal(new MLString(true, "@1", new String[] { "de", "en" }, (short) 1));
        values[5].classVal(new CxClass(false, "@2", "a person", "CX_PERSON"));
        values[6].collVal(new CollectionClass(true, "@3", "persons", 3));
        TypedValue constant = new TypedValue();
        constant.constantVal("TRUE");
        TypedValue mark = new TypedValue();
        mark.markVal("MARK");
        // The vector branch holds the constant and mark branches, so the nested case is also
        // marshalled.
        values[7].vectorVal(new TypedValue[] { constant, mark });
        return new StackFrame[] {
            new StackFrame("Module", "Command", position(3), values),
            new StackFrame("Inner", "Helper", position(10), new TypedValue[0]) };
    }

    private static String describe(CodePosition p) {
        return p.file + "|" + p.requestName + "|" + p.line + "|" + p.col + "|" + p.length;
    }

    private static String describe(StackFrame[] frames) {
        StringBuilder sb = new StringBuilder();
        for (StackFrame f : frames)
            sb.append(f.ivModule).append(' ').append(f.command).append(' ').append(describe(f.request))
                    .append(describe(f.ivStack)).append('\n');
        return sb.toString();
    }

    private static String describe(TypedValue[] values) {
        StringBuilder sb = new StringBuilder("[");
        for (TypedValue v : values) {
            sb.append(v.discriminator().value()).append(':');
            // The switch works on the discriminator's int value, and the default case recurses
            // because only the vector branch is left.
            switch (v.discriminator().value()) {
            case ValueKind._CONSTANT_VAL: sb.append(v.constantVal()); break;
            case ValueKind._MARK_VAL: sb.append(v.markVal()); break;
            case ValueKind._INT_VAL: sb.append(v.longVal()); break;
            case ValueKind._NUMBER_VAL: sb.append(v.numberVal()); break;
            case ValueKind._VALUE_VAL: sb.append(v.valueVal()); break;
            case ValueKind._STRING_VAL: sb.append(v.stringVal()); break;
            case ValueKind._MLSTRING_VAL: MLString m = v.mlstringVal();
                sb.append(m.isPersistent + m.address + String.join("/", m.strings) + m.currentLanguage); break;
            case ValueKind._CXCLASS_VAL: CxClass c = v.classVal();
                sb.append(c.isPersistent + c.address + c.description + c.classname); break;
            case ValueKind._COLL_VAL: CollectionClass k = v.collVal();
                sb.append(k.isPersistent + k.address + k.description + k.cardinality); break;
            default: sb.append(describe(v.vectorVal()));
            }
            sb.append(' ');
        }
        return sb.append(']').toString();
    }

    private static class FakeDebuggee extends DebuggeePOA {
        /**
         * Volatile because the ORB may run servant calls on its own threads while the test thread
         * reads these fields.
         */
        volatile Debugger listener;
        volatile short threadID;

        public String GetRootDir() { return "C:/root"; }
        public void Connect(Debugger l) { listener = l; }
        public CodePosition SetBreakpoint(Breakpoint bp) throws InvalidLocation {
            // Lines over 100 have no statement in this fake, which gives the test its failing
            // case.
            if (bp.position.line > 100)
                throw new InvalidLocation("no statement");
            return position(bp.position.line + 1);
        }
        /**
         * The id is kept so the test can check the value that arrived on this side.
         */
        public StackFrame[] GetStackFrame(short id) { threadID = id; return stack(); }
        public void Disconnect() { }
        public void Terminate() { }
        public void RemoveBreakpoint(Breakpoint bp) { }
        public void StepIn() { }
        public void StepOut() { }
        public void StepOver() { }
        public void Run() { }
        public void Suspend() { }
        public void Cancel() { }
        public void ExecuteImmediately(String iv) { }
    }

    private static class RecordingDebugger extends DebuggerPOA {
        volatile STEPPING_EVENT stepping;
        volatile StackFrame[] suspended;
        volatile String exception;

        public void SteppingEvent(STEPPING_EVENT e) { stepping = e; }
        public void SuspendedEvent(StackFrame[] s) { suspended = s; }
        /**
         * The text and the position are joined as "data file|request|line|col|length" to match the
         * assert.
         */
        public void ExceptionEvent(String data, CodePosition p) { exception = data + " " + describe(p); }
        public void TerminatedEvent() { }
        public void BreakpointReachedEvent() { }
        public void ConnectedEvent() { }
        public void DisconnectedEvent() { }
        public void IdleEvent() { }
        public void ResumedEvent() { }
        public void TransactionStartedEvent(String idTAN) { }
        public void TransactionEndedEvent() { }
        public void Disconnect() { }
    }
}
