/*
 * Converts CodePosition structs to and from CORBA streams and Any values. read and write move the
 * five fields in one fixed order: file, requestName, line, col, length. type() builds a struct
 * type code with the same layout once and caches it in _tc. insert and extract are built on read,
 * write and type, so all of them must keep that order.
 */
package org.cyrimex.debug.shared;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class CodePositionHelper {
    private static String _id = "IDL:cyrimex/debug/shared/CodePosition/CodePosition:1.0";

    /**
     * The struct is written into a stream created by the Any, and read_value then loads those
     * bytes back into the Any together with the type code.
     */
    public static void insert(Any a, CodePosition that) {
        OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    /**
     * The Any's type code is not checked before reading, so the Any must already hold a
     * CodePosition.
     */
    public static CodePosition extract(Any a) {
        return read(a.create_input_stream());
    }

    private static TypeCode _tc = null;
    private static boolean _working = false;

    /**
     * The type code is built lazily. The method lock plus the shared TypeCode.class lock serialise
     * construction, and _working makes a call that re-enters during construction get a recursive
     * type code for _id instead of looping.
     */
    public static synchronized TypeCode type() {
        if (_tc == null) {
            synchronized (TypeCode.class) {
                if (_tc == null) {
                    if (_working)
                        return ORB.init().create_recursive_tc(_id);
                    _working = true;
                    StructMember _members[] = new StructMember[5];
                    TypeCode _tcOf_members = null;
                    // A bound of 0 means the string has no length limit.
                    _tcOf_members = ORB.init().create_string_tc(0);
                    _members[0] = new StructMember("file", _tcOf_members,
                            null);
                    _tcOf_members = ORB.init().create_string_tc(0);
                    _members[1] = new StructMember("requestName", _tcOf_members,
                            null);
                    // All three short fields are declared unsigned shorts, matching read_ushort
                    // and write_ushort below.
                    _tcOf_members = ORB.init().get_primitive_tc(
                            TCKind.tk_ushort);
                    _members[2] = new StructMember("line", _tcOf_members, null);
                    _tcOf_members = ORB.init().get_primitive_tc(
                            TCKind.tk_ushort);
                    _members[3] = new StructMember("col", _tcOf_members, null);
                    _tcOf_members = ORB.init().get_primitive_tc(
                            TCKind.tk_ushort);
                    _members[4] = new StructMember("length", _tcOf_members,
                            null);
                    _tc = ORB.init().create_struct_tc(id(), "CodePosition",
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

    /**
     * Fields must be read in exactly the order write emits them; swapping two calls would shift
     * every later field on the wire.
     */
    public static CodePosition read(InputStream istream) {
        CodePosition value = new CodePosition();
        value.file = istream.read_string();
        value.requestName = istream.read_string();
        value.line = istream.read_ushort();
        value.col = istream.read_ushort();
        value.length = istream.read_ushort();
        return value;
    }

    public static void write(OutputStream ostream, CodePosition value) {
        ostream.write_string(value.file);
        ostream.write_string(value.requestName);
        ostream.write_ushort(value.line);
        ostream.write_ushort(value.col);
        ostream.write_ushort(value.length);
    }
}
