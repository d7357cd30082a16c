/*
 * Converts a CallStack, an array of StackFrame, to and from CORBA streams and Any values. On the
 * wire it is a count followed by each frame through StackFrameHelper; its typecode is an alias
 * named CallStack over an unbounded sequence of the StackFrame typecode.
 */
package org.cyrimex.debug.shared;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * Marshals the CallStack sequence: the element count, then each StackFrame in order.
 */
public abstract class CallStackHelper {
    private static String _id = "IDL:cyrimex/debug/shared/CallStack/CallStack:1.0";

    public static void insert(Any a, StackFrame[] that) {
        OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static StackFrame[] extract(Any a) {
        return read(a.create_input_stream());
    }

    private static TypeCode _tc = null;

    /**
     * Built on the first call and cached; the method lock keeps two threads from building it at
     * once.
     */
    public static synchronized TypeCode type() {
        if (_tc == null) {
            _tc = StackFrameHelper.type();
            _tc = ORB.init().create_sequence_tc(0, _tc);
            _tc = ORB.init().create_alias_tc(id(), "CallStack", _tc);
        }
        return _tc;
    }

    public static String id() {
        return _id;
    }

    public static StackFrame[] read(InputStream istream) {
        StackFrame value[] = null;
        // The count sets the array size, so a count of zero gives an empty array and no frames are
        // read.
        int _len0 = istream.read_long();
        value = new StackFrame[_len0];
        for (int _o1 = 0; _o1 < value.length; ++_o1)
            value[_o1] = StackFrameHelper.read(istream);
        return value;
    }

    public static void write(OutputStream ostream, StackFrame[] value) {
        ostream.write_long(value.length);
        for (int _i0 = 0; _i0 < value.length; ++_i0)
            StackFrameHelper.write(ostream, value[_i0]);
    }
}
