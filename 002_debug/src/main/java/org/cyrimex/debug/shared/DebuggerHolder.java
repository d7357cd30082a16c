/*
 * Carries a Debugger reference as a CORBA out or inout parameter; _read, _write and _type all
 * delegate to DebuggerHelper, so the holder streams exactly as a plain reference does.
 */
package org.cyrimex.debug.shared;

public final class DebuggerHolder implements org.omg.CORBA.portable.Streamable
{
  public Debugger value = null;

  public DebuggerHolder()
  {
    }

  public DebuggerHolder( final Debugger initial_value )
  {
    value = initial_value;
    }

  @Override
  public void _read( final org.omg.CORBA.portable.InputStream istream )
  {
    value = DebuggerHelper.read(istream);
    }

  @Override
  public void _write( final org.omg.CORBA.portable.OutputStream ostream )
  {
    DebuggerHelper.write(ostream,value);
    }

  @Override
  public org.omg.CORBA.TypeCode _type()
  {
    return DebuggerHelper.type();
    }
  }
