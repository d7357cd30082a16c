/*
 * Holds a ValueKind for use as a CORBA out or inout argument; _read, _write and _type delegate to
 * ValueKindHelper, and value stays null until it is set or read.
 */
package org.cyrimex.debug.shared;

public final class ValueKindHolder implements org.omg.CORBA.portable.Streamable
{
	public org.cyrimex.debug.shared.ValueKind value = null;

	public ValueKindHolder ()
	{
	}

	public ValueKindHolder (org.cyrimex.debug.shared.ValueKind initialValue)
	{
		value = initialValue;
	}

	public void _read (org.omg.CORBA.portable.InputStream istream)
	{
		value = org.cyrimex.debug.shared.ValueKindHelper.read (istream);
	}

	public void _write (org.omg.CORBA.portable.OutputStream ostream)
	{
		org.cyrimex.debug.shared.ValueKindHelper.write (ostream, value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return org.cyrimex.debug.shared.ValueKindHelper.type ();
	}

}
