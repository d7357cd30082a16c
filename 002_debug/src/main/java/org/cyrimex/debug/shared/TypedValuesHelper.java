/*
 * Converts the TypedValues sequence, an array of TypedValue, to and from CORBA streams and Any
 * values. The wire form is the element count as a long, then each element through
 * TypedValueHelper; the typecode is an alias named TypedValues over an unbounded sequence.
 */
package org.cyrimex.debug.shared;

/**
 * Marshalling helper for the TypedValues sequence: the element count, then each TypedValue union.
 */
abstract public class TypedValuesHelper
{
	private static String  _id = "IDL:cyrimex/debug/shared/TypedValues/TypedValues:1.0";

	public static void insert (org.omg.CORBA.Any a, org.cyrimex.debug.shared.TypedValue[] that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		a.read_value (out.create_input_stream (), type ());
	}

	public static org.cyrimex.debug.shared.TypedValue[] extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	synchronized public static org.omg.CORBA.TypeCode type ()
	{
		if (__typeCode == null)
		{
			// Each step wraps the previous one: the element typecode, then a sequence with bound 0
			// (unbounded), then the alias under this id.
			__typeCode = org.cyrimex.debug.shared.TypedValueHelper.type ();
			__typeCode = org.omg.CORBA.ORB.init ().create_sequence_tc (0, __typeCode);
			__typeCode = org.omg.CORBA.ORB.init ().create_alias_tc (org.cyrimex.debug.shared.TypedValuesHelper.id (), "TypedValues", __typeCode);
		}
		return __typeCode;
	}

	public static String id ()
	{
		return _id;
	}

	public static org.cyrimex.debug.shared.TypedValue[] read (org.omg.CORBA.portable.InputStream istream)
	{
		org.cyrimex.debug.shared.TypedValue value[] = null;
		// A count of 3 allocates three slots and reads three values in order; the count must be
		// the one write put before the elements.
		int _len0 = istream.read_long ();
		value = new org.cyrimex.debug.shared.TypedValue[_len0];
		for (int _o1 = 0;_o1 < value.length; ++_o1)
			value[_o1] = org.cyrimex.debug.shared.TypedValueHelper.read (istream);
		return value;
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, org.cyrimex.debug.shared.TypedValue[] value)
	{
		ostream.write_long (value.length);
		for (int _i0 = 0;_i0 < value.length; ++_i0)
			org.cyrimex.debug.shared.TypedValueHelper.write (ostream, value[_i0]);
	}

}
