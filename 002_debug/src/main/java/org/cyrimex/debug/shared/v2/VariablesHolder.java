/*
 * Mutable box around an array of Variable for CORBA out or inout parameters, with streaming and
 * its TypeCode delegated to VariablesHelper.
 */
package org.cyrimex.debug.shared.v2;

public final class VariablesHolder
	implements org.omg.CORBA.portable.Streamable
{
  /**
   * Stays null until it is set by the constructor or by _read.
   */
  public Variable value[] = null;

  public VariablesHolder ()
  {
  }

  public VariablesHolder (Variable[] initialValue)
  {
    value = initialValue;
  }

  @Override
  public void _read (org.omg.CORBA.portable.InputStream i)
  {
    value = VariablesHelper.read (i);
  }

  @Override
  public void _write (org.omg.CORBA.portable.OutputStream o)
  {
    VariablesHelper.write (o, value);
  }

  @Override
  public org.omg.CORBA.TypeCode _type ()
  {
    return VariablesHelper.type ();
  }

}
