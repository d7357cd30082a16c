/*
 * Wraps a TypedValue array for CORBA out or inout arguments; _read replaces the array with one
 * decoded by TypedValuesHelper, and _write and _type delegate to that same helper.
 */
package org.cyrimex.debug.shared;

public final class TypedValuesHolder implements org.omg.CORBA.portable.Streamable
{
	public org.cyrimex.debug.shared.TypedValue value[] = null;

	public TypedValuesHolder ()
	{
	}

	public TypedValuesHolder (org.cyrimex.debug.shared.TypedValue[] initialValue)
	{
		value = initialValue;
	}

	public void _read (org.omg.CORBA.portable.InputStream istream)
	{
		value = org.cyrimex.debug.shared.TypedValuesHelper.read (istream);
	}

	public void _write (org.omg.CORBA.portable.OutputStream ostream)
	{
		org.cyrimex.debug.shared.TypedValuesHelper.write (ostream, value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return org.cyrimex.debug.shared.TypedValuesHelper.type ();
	}

}
