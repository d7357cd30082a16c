package org.cyrimex.debug.shared.DebuggeePackage;

/**
 * Marshals the member-less <code>InvalidLocation</code> exception: on the wire it is only its
 * repository id.
 * 
 * @see InvalidLocation
 */
public abstract class InvalidLocationHelper
{
    /**
     * Repository id of the exception. It travels at the start of every user exception reply, and
     * the stubs match on it.
     */
    private static String _id = "IDL:cyrimex/debug/shared/Debuggee/InvalidLocation:1.0";

    /**
     * The Any gets the exception type code and its own marshalled copy of the value.
     */
    public static void insert(org.omg.CORBA.Any a, org.cyrimex.debug.shared.DebuggeePackage.InvalidLocation that)
    {
        org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
        a.type(type());
        write(out, that);
        a.read_value(out.create_input_stream(), type());
    }

    public static org.cyrimex.debug.shared.DebuggeePackage.InvalidLocation extract(org.omg.CORBA.Any a)
    {
        return read(a.create_input_stream());
    }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    private static boolean __active = false;

    public static synchronized org.omg.CORBA.TypeCode type()
    {
        if (__typeCode == null)
        {
            synchronized (org.omg.CORBA.TypeCode.class)
            {
                if (__typeCode == null)
                {
                    // __active is set while the type code is built. A reentrant call meanwhile
                    // gets a recursive placeholder instead of recursing without end.
                    if (__active)
                    {
                        return org.omg.CORBA.ORB.init().create_recursive_tc(_id);
                    }
                    __active = true;
                    // No members: the type code carries only the id and the name.
                    org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember[0];
                    // An exception type code, not a struct, so an Any holding it is typed as this
                    // user exception.
                    __typeCode = org.omg.CORBA.ORB.init().create_exception_tc(
                        org.cyrimex.debug.shared.DebuggeePackage.InvalidLocationHelper.id(),
                        "InvalidLocation", _members0);
                    __active = false;
                }
            }
        }
        return __typeCode;
    }

    public static String id()
    {
        return _id;
    }

    /**
     * The stream must start at the repository id, where write puts it. The id read is not compared
     * with _id.
     */
    public static org.cyrimex.debug.shared.DebuggeePackage.InvalidLocation read(org.omg.CORBA.portable.InputStream istream)
    {
        org.cyrimex.debug.shared.DebuggeePackage.InvalidLocation value =
            new org.cyrimex.debug.shared.DebuggeePackage.InvalidLocation();
        // read and discard the repository id
        istream.read_string();
        return value;
    }

    /**
     * The repository id is the whole body; no members follow.
     */
    public static void write(org.omg.CORBA.portable.OutputStream ostream, org.cyrimex.debug.shared.DebuggeePackage.InvalidLocation value)
    {
        // write the repository id
        ostream.write_string(id());
    }
}
