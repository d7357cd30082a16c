/*
 * Holds a Variable array for CORBA out or inout arguments; _read swaps in the array that
 * VariablesHelper decodes, and _write and _type delegate to the same helper.
 */
package org.cyrimex.debug.shared;

public final class VariablesHolder implements org.omg.CORBA.portable.Streamable
{
	public org.cyrimex.debug.shared.Variable value[] = null;

	public VariablesHolder ()
	{
	}

	public VariablesHolder (org.cyrimex.debug.shared.Variable[] initialValue)
	{
		value = initialValue;
	}

	public void _read (org.omg.CORBA.portable.InputStream istream)
	{
		value = org.cyrimex.debug.shared.VariablesHelper.read (istream);
	}

	public void _write (org.omg.CORBA.portable.OutputStream ostream)
	{
		org.cyrimex.debug.shared.VariablesHelper.write (ostream, value);
	}

	public org.omg.CORBA.TypeCode _type ()
	{
		return org.cyrimex.debug.shared.VariablesHelper.type ();
	}

}
