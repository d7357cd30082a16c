/*
 * Converts CollectionClass values to and from CORBA streams and Any containers, and supplies the
 * struct TypeCode that describes them. write emits a boolean, two wide strings and an unsigned
 * long, and read must consume them in that same order, since the encoding holds only values.
 * insert and extract route through those two methods. type lazily builds one TypeCode and keeps it
 * in static state shared by all callers.
 */
package org.cyrimex.debug.shared.v2;

/**
 * Reads, writes and describes the CORBA type of <code>CollectionClass</code> values.
 */
public abstract class CollectionClassHelper
{
    /**
     * Repository id used by id(), by the struct TypeCode and by the recursive placeholder in
     * type().
     */
    private static String  _id = "IDL:cyrimex/debug/shared/v2/CollectionClass/CollectionClass:1.0";

        public static void insert (org.omg.CORBA.Any a, org.cyrimex.debug.shared.v2.CollectionClass that)
        {
            org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
            a.type (type ());
            write (out, that);
            // read_value loads the freshly written bytes back into the Any, tagging them with the
            // TypeCode set just above.
            a.read_value (out.create_input_stream (), type ());
        }

        public static org.cyrimex.debug.shared.v2.CollectionClass extract (org.omg.CORBA.Any a)
        {
            return read (a.create_input_stream ());
        }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * Guards the build in type(): a call that arrives while this is true receives a recursive
     * TypeCode for this id rather than a second, unfinished struct.
     */
    private static boolean __active = false;
    public static synchronized org.omg.CORBA.TypeCode type ()
        {
            if (__typeCode == null)
            {
                synchronized (org.omg.CORBA.TypeCode.class)
                {
                    if (__typeCode == null)
                    {
                        if (__active)
                        {
                            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
                        }
                        __active = true;
                        org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [4];
                        org.omg.CORBA.TypeCode _tcOf_members0 = null;
                          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_boolean);
                          _members0[0] = new org.omg.CORBA.StructMember (
                            "isPersistent",
                            _tcOf_members0,
                            null);
                          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                          _members0[1] = new org.omg.CORBA.StructMember (
                            "address",
                            _tcOf_members0,
                            null);
                          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                          _members0[2] = new org.omg.CORBA.StructMember (
                            "description",
                            _tcOf_members0,
                            null);
                          // cardinality is declared as an unsigned long on the wire, even though
                          // the Java field is a signed int.
                          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_ulong);
                          _members0[3] = new org.omg.CORBA.StructMember (
                            "cardinality",
                            _tcOf_members0,
                            null);
                        __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (org.cyrimex.debug.shared.v2.CollectionClassHelper.id (),
                            "CollectionClass",
                            _members0);
                        __active = false;
                    }
                }
            }
            return __typeCode;
        }

        public static String id ()
        {
            return _id;
        }

        public static org.cyrimex.debug.shared.v2.CollectionClass read (org.omg.CORBA.portable.InputStream istream)
        {
            org.cyrimex.debug.shared.v2.CollectionClass value = new org.cyrimex.debug.shared.v2.CollectionClass ();
            value.isPersistent = istream.read_boolean ();
            value.address = istream.read_wstring ();
            value.description = istream.read_wstring ();
            // read_ulong returns a Java int, so a wire value above 2147483647 arrives negative:
            // 3000000000 reads as 3000000000 - 4294967296 = -1294967296.
            value.cardinality = istream.read_ulong ();
            return value;
        }

        public static void write (org.omg.CORBA.portable.OutputStream ostream, org.cyrimex.debug.shared.v2.CollectionClass value)
        {
            // This order (boolean first, then address, description and cardinality) matches read
            // and the member order of the TypeCode.
            ostream.write_boolean (value.isPersistent);
            ostream.write_wstring (value.address);
            ostream.write_wstring (value.description);
            ostream.write_ulong (value.cardinality);
        }

}
