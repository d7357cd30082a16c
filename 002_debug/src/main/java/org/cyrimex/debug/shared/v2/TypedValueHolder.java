/*
 * Mutable box around one TypedValue so it can be passed as a CORBA out or inout parameter, with
 * streaming and its TypeCode delegated to TypedValueHelper.
 */
package org.cyrimex.debug.shared.v2;

public final class TypedValueHolder
	implements org.omg.CORBA.portable.Streamable
{
  /**
   * Stays null until it is set by the constructor or by _read.
   */
  public TypedValue value = null;

  public TypedValueHolder ()
  {
  }

  public TypedValueHolder (TypedValue initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = TypedValueHelper.read (i);
  }

  @Override
  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    TypedValueHelper.write (o, value);
  }

  @Override
  public org.omg.CORBA.TypeCode _type ()
  {
    return TypedValueHelper.type ();
  }

}
