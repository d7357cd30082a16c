/*
 * Converts CodePosition values to and from CORBA streams and Any containers, and builds the
 * TypeCode that describes them. read and write must handle the five fields in the same order, two
 * wide strings then three longs, because the stream carries only values and no field names. insert
 * and extract wrap those same two methods around an Any. type builds its struct TypeCode once and
 * caches it in a static field shared by every caller, and insert stamps that TypeCode onto the Any
 * before storing the value.
 */
package org.cyrimex.debug.shared.v2;

/**
 * Reads, writes and describes the CORBA type of <code>CodePosition</code> values.
 */
public abstract class CodePositionHelper
{
    /**
     * Repository id that names this struct type; id() returns it, and type() embeds it both in the
     * struct TypeCode and in the recursive placeholder.
     */
    private static String  _id = "IDL:cyrimex/debug/shared/v2/CodePosition/CodePosition:1.0";

        public static void insert (org.omg.CORBA.Any a, org.cyrimex.debug.shared.v2.CodePosition that)
        {
            org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
            // The Any's type is set before the value is written; read_value then replaces the
            // Any's contents with the encoded bytes, read back under the same TypeCode.
            a.type (type ());
            write (out, that);
            a.read_value (out.create_input_stream (), type ());
        }

        public static org.cyrimex.debug.shared.v2.CodePosition extract (org.omg.CORBA.Any a)
        {
            return read (a.create_input_stream ());
        }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * True only while type() is building the struct; a re-entrant call that sees it gets a
     * recursive TypeCode placeholder instead of starting a second build.
     */
    private static boolean __active = false;
    public static synchronized org.omg.CORBA.TypeCode type ()
        {
            if (__typeCode == null)
            {
                // The null check is repeated inside this second lock, so a TypeCode stored while
                // this thread was waiting is returned as is.
                synchronized (org.omg.CORBA.TypeCode.class)
                {
                    if (__typeCode == null)
                    {
                        if (__active)
                        {
                            return org.omg.CORBA.ORB.init().create_recursive_tc ( _id );
                        }
                        __active = true;
                        org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [5];
                        org.omg.CORBA.TypeCode _tcOf_members0 = null;
                          // A bound of 0 makes the wide string unbounded.
                          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                          _members0[0] = new org.omg.CORBA.StructMember (
                            "file",
                            _tcOf_members0,
                            null);
                          _tcOf_members0 = org.omg.CORBA.ORB.init ().create_wstring_tc (0);
                          _members0[1] = new org.omg.CORBA.StructMember (
                            "requestName",
                            _tcOf_members0,
                            null);
                          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
                          _members0[2] = new org.omg.CORBA.StructMember (
                            "line",
                            _tcOf_members0,
                            null);
                          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
                          _members0[3] = new org.omg.CORBA.StructMember (
                            "col",
                            _tcOf_members0,
                            null);
                          _tcOf_members0 = org.omg.CORBA.ORB.init ().get_primitive_tc (org.omg.CORBA.TCKind.tk_long);
                          _members0[4] = new org.omg.CORBA.StructMember (
                            "length",
                            _tcOf_members0,
                            null);
                        __typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (org.cyrimex.debug.shared.v2.CodePositionHelper.id (),
                            "CodePosition",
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

        public static org.cyrimex.debug.shared.v2.CodePosition read (org.omg.CORBA.portable.InputStream istream)
        {
            org.cyrimex.debug.shared.v2.CodePosition value = new org.cyrimex.debug.shared.v2.CodePosition ();
            value.file = istream.read_wstring ();
            value.requestName = istream.read_wstring ();
            value.line = istream.read_long ();
            value.col = istream.read_long ();
            value.length = istream.read_long ();
            return value;
        }

        public static void write (org.omg.CORBA.portable.OutputStream ostream, org.cyrimex.debug.shared.v2.CodePosition value)
        {
            ostream.write_wstring (value.file);
            ostream.write_wstring (value.requestName);
            ostream.write_long (value.line);
            ostream.write_long (value.col);
            ostream.write_long (value.length);
        }

}
