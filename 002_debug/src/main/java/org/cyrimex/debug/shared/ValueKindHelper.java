/*
 * Converts ValueKind values to and from CORBA streams and Any values; each travels as a single
 * long from value() and comes back through from_int, and the typecode is built once and cached.
 */
package org.cyrimex.debug.shared;

/**
 * Marshalling helper for the ValueKind enum, which travels as its ordinal.
 */
abstract public class ValueKindHelper
{
	private static String  _id = "IDL:cyrimex/debug/shared/ValueKind/ValueKind:1.0";

	public static void insert (org.omg.CORBA.Any a, org.cyrimex.debug.shared.ValueKind that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		a.read_value (out.create_input_stream (), type ());
	}

	/**
	 * Reads without checking the Any's typecode.
	 */
	public static org.cyrimex.debug.shared.ValueKind extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			// Names are listed in member order, so their positions must match the numbers value()
			// and from_int use; for example INT_VAL is member 2 and VECTOR_VAL member 9.
			__typeCode = org.omg.CORBA.ORB.init ().create_enum_tc (org.cyrimex.debug.shared.ValueKindHelper.id (), "ValueKind", new String[] { "CONSTANT_VAL", "MARK_VAL", "INT_VAL", "NUMBER_VAL", "VALUE_VAL", "STRING_VAL", "MLSTRING_VAL", "CXCLASS_VAL", "COLL_VAL", "VECTOR_VAL"} );
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static org.cyrimex.debug.shared.ValueKind read (org.omg.CORBA.portable.InputStream istream)
	{
		return org.cyrimex.debug.shared.ValueKind.from_int (istream.read_long ());
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, org.cyrimex.debug.shared.ValueKind value)
	{
		ostream.write_long (value.value ());
	}

}
