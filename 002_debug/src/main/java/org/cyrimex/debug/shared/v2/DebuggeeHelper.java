/*
 * Moves Debuggee object references through CORBA streams and Any containers, and turns generic
 * CORBA objects into Debuggee references. read takes an object reference from the stream and
 * passes it to narrow, while write puts the reference on the stream as a plain CORBA object.
 * narrow and unchecked_narrow return local Debuggee instances unchanged and otherwise wrap the
 * object's delegate in a new _DebuggeeStub. Only narrow first asks the object whether it supports
 * this interface id.
 */
package org.cyrimex.debug.shared.v2;

/**
 * Reads, writes, narrows and describes the CORBA type of <code>Debuggee</code> references.
 */
public abstract class DebuggeeHelper
{
    private static String  _id = "IDL:cyrimex/debug/shared/v2/Debuggee:1.0";

        public static void insert (org.omg.CORBA.Any a, org.cyrimex.debug.shared.v2.Debuggee that)
        {
            org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
            a.type (type ());
            write (out, that);
            a.read_value (out.create_input_stream (), type ());
        }

        public static org.cyrimex.debug.shared.v2.Debuggee extract (org.omg.CORBA.Any a)
        {
            return read (a.create_input_stream ());
        }

    private static org.omg.CORBA.TypeCode __typeCode = null;
    /**
     * Builds an interface TypeCode on the first call and caches it; the method lock keeps
     * concurrent first calls from building it twice.
     */
    synchronized public static org.omg.CORBA.TypeCode type ()
        {
            if (__typeCode == null)
            {
                __typeCode = org.omg.CORBA.ORB.init ().create_interface_tc (org.cyrimex.debug.shared.v2.DebuggeeHelper.id (), "Debuggee");
            }
            return __typeCode;
        }

        public static String id ()
        {
            return _id;
        }

        public static org.cyrimex.debug.shared.v2.Debuggee read (org.omg.CORBA.portable.InputStream istream)
        {
            // The stub class tells the ORB which proxy class to use for the reference; narrow then
            // maps null to null and checks the type.
            return narrow (istream.read_Object(org.cyrimex.debug.shared.v2._DebuggeeStub.class));
        }

        public static void write (org.omg.CORBA.portable.OutputStream ostream, org.cyrimex.debug.shared.v2.Debuggee value)
        {
            // A value that does not implement org.omg.CORBA.Object fails this cast with a
            // ClassCastException.
            ostream.write_Object ((org.omg.CORBA.Object) value);
        }

	/**
	 * Casts the given object into a Debuggee
	 * @param obj the object to narrow
	 * @return the Debuggee that was casted
     * @throws org.omg.CORBA.BAD_PARAM if the object is not a Debuggee
	 */
	public static org.cyrimex.debug.shared.v2.Debuggee narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof org.cyrimex.debug.shared.v2.Debuggee)
            return (org.cyrimex.debug.shared.v2.Debuggee)obj;
        else if (!obj._is_a (id ()))
            throw new org.omg.CORBA.BAD_PARAM ();
        else
        {
            // Reached only after _is_a has confirmed the id. The cast assumes an ObjectImpl, and
            // the new stub shares the original delegate, so both refer to the same object.
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
            org.cyrimex.debug.shared.v2._DebuggeeStub result = new org.cyrimex.debug.shared.v2._DebuggeeStub ();
            result._set_delegate(delegate);
            return result;
        }
    }

	/**
	 * Unchecked cast from an object to a Debuggee
	 * @param obj the object to cast
	 * @return the casted Debuggee
	 */
	public static org.cyrimex.debug.shared.v2.Debuggee unchecked_narrow (org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        else if (obj instanceof org.cyrimex.debug.shared.v2.Debuggee)
            return (org.cyrimex.debug.shared.v2.Debuggee)obj;
        else
        {
            // No _is_a test precedes this, so any non-null ObjectImpl is wrapped without checking
            // its interface.
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate ();
            org.cyrimex.debug.shared.v2._DebuggeeStub result = new org.cyrimex.debug.shared.v2._DebuggeeStub ();
            result._set_delegate(delegate);
            return result;
        }
    }

}
