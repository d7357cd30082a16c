/*
 * Carries a StackFrame as a CORBA out or inout parameter; _read, _write and _type delegate to
 * StackFrameHelper, so the holder streams exactly as the struct does.
 */
package org.cyrimex.debug.shared;

public final class StackFrameHolder implements org.omg.CORBA.portable.Streamable
{
  public StackFrame value = null;

  public StackFrameHolder()
  {
    }

  public StackFrameHolder( final StackFrame initial_value )
  {
    value = initial_value;
    }

  @Override
  public void _read( final org.omg.CORBA.portable.InputStream istream )
  {
    value = StackFrameHelper.read(istream);
    }

  @Override
  public void _write( final org.omg.CORBA.portable.OutputStream ostream )
  {
    StackFrameHelper.write(ostream,value);
    }

  @Override
  public org.omg.CORBA.TypeCode _type()
  {
    return StackFrameHelper.type();
    }
  }
