/*
 * Holds a variable's name and its TypedValue in public fields, which stay null unless the
 * two-argument constructor sets them.
 */
package org.cyrimex.debug.shared.v2;

public final class Variable
        implements org.omg.CORBA.portable.IDLEntity
{
    public String name = null;
    public TypedValue value = null;

    public Variable()
    {
    } // ctor

    public Variable(String _name, TypedValue _value)
    {
        name = _name;
        value = _value;
    } // ctor

} // class Variable
