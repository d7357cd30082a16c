/*
 * Mutable box around one Variable so it can be passed as a CORBA out or inout parameter, with
 * streaming and its TypeCode delegated to VariableHelper.
 */
package org.cyrimex.debug.shared.v2;

public final class VariableHolder
	implements org.omg.CORBA.portable.Streamable
{
  public Variable value = null;

  public VariableHolder ()
  {
  }

  public VariableHolder (Variable initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = VariableHelper.read (i);
  }

  @Override
  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    VariableHelper.write (o, value);
  }

  @Override
  public org.omg.CORBA.TypeCode _type ()
  {
    return VariableHelper.type ();
  }

}
