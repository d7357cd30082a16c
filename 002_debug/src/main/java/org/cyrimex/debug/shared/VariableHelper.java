/*
 * Converts Variable structs to and from CORBA streams and Any values and builds their struct
 * typecode once. write puts the name as a string and then the TypedValue through TypedValueHelper;
 * read takes them back in that order into a new Variable, and the typecode lists the members name
 * and value in the same order.
 */
package org.cyrimex.debug.shared;

/**
 * Marshalling helper for the Variable struct: the name, then the TypedValue.
 */
abstract public class VariableHelper
{
	private static String  _id = "IDL:cyrimex/debug/shared/Variable/Variable:1.0";

	public static void insert (org.omg.CORBA.Any a, org.cyrimex.debug.shared.Variable that)
	{
		org.omg.CORBA.portable.OutputStream out = a.create_output_stream ();
		a.type (type ());
		write (out, that);
		a.read_value (out.create_input_stream (), type ());
	}

	public static org.cyrimex.debug.shared.Variable extract (org.omg.CORBA.Any a)
	{
		return read (a.create_input_stream ());
	}

	private static org.omg.CORBA.TypeCode __typeCode = null;
	/**
	 * Set during a build; if building the member typecodes calls back into type() on the same
	 * thread, that call gets a recursive typecode by id instead of recursing without end.
	 */
	private static boolean __active = false;
	synchronized public static org.omg.CORBA.TypeCode type ()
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
					org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [2];
					org.omg.CORBA.TypeCode _tcOf_members0 = null;
					_tcOf_members0 = org.omg.CORBA.ORB.init ().create_string_tc (0);
					_members0[0] = new org.omg.CORBA.StructMember (
						"name",
						_tcOf_members0,
						null);
					_tcOf_members0 = org.cyrimex.debug.shared.TypedValueHelper.type ();
					_members0[1] = new org.omg.CORBA.StructMember (
						"value",
						_tcOf_members0,
						null);
					// The typecode is stored only after both members are built, so a nested call
					// before this point still sees null and takes the recursive branch.
					__typeCode = org.omg.CORBA.ORB.init ().create_struct_tc (org.cyrimex.debug.shared.VariableHelper.id (), "Variable", _members0);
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

	public static org.cyrimex.debug.shared.Variable read (org.omg.CORBA.portable.InputStream istream)
	{
		org.cyrimex.debug.shared.Variable value = new org.cyrimex.debug.shared.Variable ();
		value.name = istream.read_string ();
		value.value = org.cyrimex.debug.shared.TypedValueHelper.read (istream);
		return value;
	}

	public static void write (org.omg.CORBA.portable.OutputStream ostream, org.cyrimex.debug.shared.Variable value)
	{
		// The name goes first because read expects it before the value.
		ostream.write_string (value.name);
		org.cyrimex.debug.shared.TypedValueHelper.write (ostream, value.value);
	}

}
