/*
 * Pairs a name with its TypedValue; both fields start null when built with the no-argument
 * constructor.
 */
package org.cyrimex.debug.shared;

public final class Variable implements org.omg.CORBA.portable.IDLEntity
{
	public String name = null;
	public org.cyrimex.debug.shared.TypedValue value = null;

	public Variable ()
	{
	}

	public Variable (String _name, org.cyrimex.debug.shared.TypedValue _value)
	{
		name = _name;
		value = _value;
	}

}
