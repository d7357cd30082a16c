/*
 * Mutable box around one ValueKind so it can be passed as a CORBA out or inout parameter, with
 * streaming and its TypeCode delegated to ValueKindHelper.
 */
package org.cyrimex.debug.shared.v2;

public final class ValueKindHolder
	implements org.omg.CORBA.portable.Streamable
{
  public ValueKind value = null;

  public ValueKindHolder ()
  {
  }

  public ValueKindHolder (ValueKind initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = ValueKindHelper.read (i);
  }

  @Override
  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    ValueKindHelper.write (o, value);
  }

  @Override
  public org.omg.CORBA.TypeCode _type ()
  {
    return ValueKindHelper.type ();
  }

}
