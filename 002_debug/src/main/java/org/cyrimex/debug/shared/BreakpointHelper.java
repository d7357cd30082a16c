/*
 * Converts a Breakpoint to and from CORBA streams and Any values, and builds its struct typecode
 * once. Its wire form is only the CodePosition, written and read by CodePositionHelper.
 */
package org.cyrimex.debug.shared;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * Marshals Breakpoint as a struct holding one CodePosition.
 */
public abstract class BreakpointHelper {
    private static String _id = "IDL:cyrimex/debug/shared/Breakpoint/Breakpoint:1.0";

    /**
     * Writes the value into a stream made by the Any, then reads that stream back into the Any
     * under the Breakpoint typecode, so the Any holds both type and value.
     */
    public static void insert(Any a, Breakpoint that) {
        OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    /**
     * Reads without checking the Any's typecode; the caller must know it holds a Breakpoint.
     */
    public static Breakpoint extract(Any a) {
        return read(a.create_input_stream());
    }

    private static TypeCode _tc = null;
    /**
     * Set while the typecode is being built; a nested call from the same thread in that time gets
     * a recursive typecode by id instead of looping.
     */
    private static boolean _working = false;

    public static synchronized TypeCode type() {
        if (_tc == null) {
            synchronized (TypeCode.class) {
                if (_tc == null) {
                    if (_working)
                        return ORB.init().create_recursive_tc(_id);
                    _working = true;
                    StructMember _members[] = new StructMember[1];
                    TypeCode _tcOf_members = null;
                    _tcOf_members = CodePositionHelper.type();
                    _members[0] = new StructMember("position", _tcOf_members,
                            null);
                    _tc = ORB.init().create_struct_tc(id(), "Breakpoint",
                            _members);
                    _working = false;
                }
            }
        }
        return _tc;
    }

    public static String id() {
        return _id;
    }

    public static Breakpoint read(InputStream istream) {
        Breakpoint value = new Breakpoint();
        value.position = CodePositionHelper.read(istream);
        return value;
    }

    public static void write(OutputStream ostream, Breakpoint value) {
        CodePositionHelper.write(ostream, value.position);
    }
}
