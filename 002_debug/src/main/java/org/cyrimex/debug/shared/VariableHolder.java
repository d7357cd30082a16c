/*
 * Holds a Variable for CORBA out or inout arguments; _read replaces value with a newly decoded
 * Variable, and all three stream methods delegate to VariableHelper.
 */
package org.cyrimex.debug.shared;

public final class VariableHolder implements org.omg.CORBA.portable.Streamable
{
	public org.cyrimex.debug.shared.Variable value = null;

	public VariableHolder ()
	{
	}

	public VariableHolder (org.cyrimex.debug.shared.Variable initialValue)
	{
		value = initialValue;
	}

	public void _read (org.omg.CORBA.portable.InputStream istream)
	{
		value = org.cyrimex.debug.shared.VariableHelper.read (istream);
	}

	public void _write (org.omg.CORBA.portable.OutputStream ostream)
	{
		org.cyrimex.debug.shared.VariableHelper.write (ostream, value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return org.cyrimex.debug.shared.VariableHelper.type ();
	}

}
