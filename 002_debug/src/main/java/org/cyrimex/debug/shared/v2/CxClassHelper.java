/*
 * Converts CxClass values to and from CORBA streams and Any containers, and supplies the struct
 * TypeCode that describes them. The layout is a boolean followed by three wide strings. write
 * produces them and read consumes them in the same order, and the TypeCode lists its members in
 * that order too. insert and extract are thin wrappers over write and read. type builds the
 * TypeCode on first use and keeps it in a static field for later calls.
 */
package org.cyrimex.debug.shared.v2;

/**
 * Reads, writes and describes the CORBA type of <code>CxClass</code> values.
 */
public abstract class CxClassHelper
{
    /**
     * Repository id returned by id() and embedded in the TypeCode this helper builds.
     */
    private static String  _id = "IDL:cyrimex/debug/shared/v2/CxClass/CxClass:1.0";

        public static void insert (org.omg.CORBA.Any a, org.cyrimex.debug.shared.v2.CxClass that)
        {
            org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
            a.type (type ());
            write (out, that);
            a.read_value (out.create_input_stream (), type ());
        }

        public static org.cyrimex.debug.shared.v2.CxClass extract (org.omg.CORBA.Any a)
        {
            // extract decodes straight from the Any's stream without comparing the Any's TypeCode
            // to type().
            return read (a.create_input_stream ());
        }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    private static boolean __active = false;
    /**
     * Synchronized on this helper class and, on the first build, also on TypeCode.class; once
     * __typeCode is set, later calls return it without entering the inner lock.
     */
    public static synchronized org.omg.CORBA.TypeCode type ()
        {
            if (__typeCode == null)
            {
                synchronized (org.omg.CORBA.TypeCode.class)
                {
                    if (__typeCode == null)
                    {
                        // Reached only by a re-entrant call during the build, while __active is
                        // still true; it returns a recursive reference to this id.
                        if (__active)
                        {
                            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
                        }
                        __active = true;
                        // There are four members, one per field of CxClass; changing a field means
                        // changing this count, the members below, read and write together.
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
                          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                          _members0[3] = new org.omg.CORBA.StructMember (
                            "classname",
                            _tcOf_members0,
                            null);
                        __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (org.cyrimex.debug.shared.v2.CxClassHelper.id (),
                            "CxClass",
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

        public static org.cyrimex.debug.shared.v2.CxClass read (org.omg.CORBA.portable.InputStream istream)
        {
            org.cyrimex.debug.shared.v2.CxClass value = new org.cyrimex.debug.shared.v2.CxClass ();
            value.isPersistent = istream.read_boolean ();
            // For isPersistent true and the strings "x", "y", "z", write emits true, "x", "y",
            // "z", and these calls recover them in that sequence.
            value.address = istream.read_wstring ();
            value.description = istream.read_wstring ();
            value.classname = istream.read_wstring ();
            return value;
        }

        public static void write (org.omg.CORBA.portable.OutputStream ostream, org.cyrimex.debug.shared.v2.CxClass value)
        {
            ostream.write_boolean (value.isPersistent);
            ostream.write_wstring (value.address);
            ostream.write_wstring (value.description);
            ostream.write_wstring (value.classname);
        }

}
