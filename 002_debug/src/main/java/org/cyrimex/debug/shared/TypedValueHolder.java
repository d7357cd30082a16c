/*
 * Wraps one TypedValue so it can be passed as a CORBA out or inout argument; _read replaces value
 * with a newly decoded instance, and _write and _type delegate to TypedValueHelper.
 */
package org.cyrimex.debug.shared;

public final class TypedValueHolder implements org.omg.CORBA.portable.Streamable
{
	public org.cyrimex.debug.shared.TypedValue value = null;

	public TypedValueHolder ()
	{
	}

	public TypedValueHolder (org.cyrimex.debug.shared.TypedValue initialValue)
	{
		value = initialValue;
	}

	public void _read (org.omg.CORBA.portable.InputStream istream)
	{
		value = org.cyrimex.debug.shared.TypedValueHelper.read (istream);
	}

	public void _write (org.omg.CORBA.portable.OutputStream ostream)
	{
		org.cyrimex.debug.shared.TypedValueHelper.write (ostream, value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return org.cyrimex.debug.shared.TypedValueHelper.type ();
	}

}
