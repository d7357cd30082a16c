/*
 * Converts CollectionClass structs to and from CORBA streams and Any values. write emits
 * isPersistent, address, description and cardinality in that order, and read consumes them in the
 * same order. type() lazily builds and caches a four-member struct type code with that layout,
 * which insert and the holder use.
 */
package org.cyrimex.debug.shared;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public abstract class CollectionClassHelper {
    private static String _id = "IDL:cyrimex/debug/shared/CollectionClass/CollectionClass:1.0";

    /**
     * Marshals the struct into a stream obtained from the Any, then reloads the Any from that
     * stream with the type code set.
     */
    public static void insert(Any a, CollectionClass that) {
        OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    /**
     * No type check is made, so the Any must already contain a CollectionClass.
     */
    public static CollectionClass extract(Any a) {
        return read(a.create_input_stream());
    }

    private static TypeCode _tc = null;
    private static boolean _working = false;

    /**
     * Built at most once into _tc. _working lets a call that re-enters while the members are being
     * assembled get a recursive type code for _id rather than recursing.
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
                    _tcOf_members = ORB.init().create_string_tc(0);
                    _members[1] = new StructMember("address", _tcOf_members,
                            null);
                    _tcOf_members = ORB.init().create_string_tc(0);
                    _members[2] = new StructMember("description",
                            _tcOf_members, null);
                    // cardinality is declared unsigned 32-bit but stored in a Java int, so a count
                    // of 3000000000 reads back as -1294967296.
                    _tcOf_members = ORB.init()
                            .get_primitive_tc(TCKind.tk_ulong);
                    _members[3] = new StructMember("cardinality",
                            _tcOf_members, null);
                    _tc = ORB.init().create_struct_tc(id(), "CollectionClass",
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
     * The read order must match write's emit order exactly; any change needs the same change in
     * write and in the members array.
     */
    public static CollectionClass read(InputStream istream) {
        CollectionClass value = new CollectionClass();
        value.isPersistent = istream.read_boolean();
        value.address = istream.read_string();
        value.description = istream.read_string();
        value.cardinality = istream.read_ulong();
        return value;
    }

    public static void write(OutputStream ostream, CollectionClass value) {
        ostream.write_boolean(value.isPersistent);
        ostream.write_string(value.address);
        ostream.write_string(value.description);
        ostream.write_ulong(value.cardinality);
    }
}
