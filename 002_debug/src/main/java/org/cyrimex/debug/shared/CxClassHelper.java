/*
 * Converts CxClass structs to and from CORBA streams and Any values. The layout is one boolean
 * followed by the address, description and classname strings. read, write and the lazily built,
 * cached type code used by insert and the holder all keep that order.
 */
package org.cyrimex.debug.shared;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class CxClassHelper {
    private static String _id = "IDL:cyrimex/debug/shared/CxClass/CxClass:1.0";

    /**
     * Writes the value to a stream created by the Any, then loads those bytes back into the Any
     * together with type().
     */
    public static void insert(Any a, CxClass that) {
        OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    /**
     * Nothing checks the Any's type before its contents are read as a CxClass.
     */
    public static CxClass extract(Any a) {
        return read(a.create_input_stream());
    }

    private static TypeCode _tc = null;
    private static boolean _working = false;

    /**
     * Constructed once under both this class's lock and the TypeCode.class lock. While _working is
     * set, a re-entrant call gets a recursive type code for _id.
     */
    public static synchronized TypeCode type() {
        if (_tc == null) {
            synchronized (TypeCode.class) {
                if (_tc == null) {
                    if (_working)
                        return ORB.init().create_recursive_tc(_id);
                    _working = true;
                    StructMember _members[] = new StructMember[4];
                    TypeCode _tcOf_members = null;
                    _tcOf_members = ORB.init().get_primitive_tc(
                            TCKind.tk_boolean);
                    _members[0] = new StructMember("isPersistent",
                            _tcOf_members, null);
                    // Each string member uses bound 0, meaning no length limit.
                    _tcOf_members = ORB.init().create_string_tc(0);
                    _members[1] = new StructMember("address", _tcOf_members,
                            null);
                    _tcOf_members = ORB.init().create_string_tc(0);
                    _members[2] = new StructMember("description",
                            _tcOf_members, null);
                    _tcOf_members = ORB.init().create_string_tc(0);
                    _members[3] = new StructMember("classname", _tcOf_members,
                            null);
                    _tc = ORB.init().create_struct_tc(id(), "CxClass", _members);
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
     * Consumes the four fields in write's order; a reorder here must be mirrored in write and in
     * the members array.
     */
    public static CxClass read(InputStream istream) {
        CxClass value = new CxClass();
        value.isPersistent = istream.read_boolean();
        value.address = istream.read_string();
        value.description = istream.read_string();
        value.classname = istream.read_string();
        return value;
    }

    public static void write(OutputStream ostream, CxClass value) {
        ostream.write_boolean(value.isPersistent);
        ostream.write_string(value.address);
        ostream.write_string(value.description);
        ostream.write_string(value.classname);
    }
}
