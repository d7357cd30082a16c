/*
 * Mutable box around an array of TypedValue for CORBA out or inout parameters, with streaming and
 * its TypeCode delegated to TypedValuesHelper.
 */
package org.cyrimex.debug.shared.v2;

public final class TypedValuesHolder
	implements org.omg.CORBA.portable.Streamable
{
  /**
   * Stays null until it is set by the constructor or by _read.
   */
  public TypedValue value[] = null;

  public TypedValuesHolder ()
  {
  }

  public TypedValuesHolder (TypedValue[] initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = TypedValuesHelper.read (i);
  }

  @Override
  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    TypedValuesHelper.write (o, value);
  }

  @Override
  public org.omg.CORBA.TypeCode _type ()
  {
    return TypedValuesHelper.type ();
  }

}
