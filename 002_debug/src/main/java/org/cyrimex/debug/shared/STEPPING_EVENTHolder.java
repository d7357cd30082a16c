/*
 * Carries a STEPPING_EVENT as a CORBA out or inout parameter; _read, _write and _type delegate to
 * STEPPING_EVENTHelper, so the holder streams exactly as the enumeration value does.
 */
package org.cyrimex.debug.shared;

public final class STEPPING_EVENTHolder implements org.omg.CORBA.portable.Streamable
{
  public STEPPING_EVENT value = null;

  public STEPPING_EVENTHolder()
  {
    }

  public STEPPING_EVENTHolder( final STEPPING_EVENT initial_value )
  {
    value = initial_value;
    }

  @Override
  public void _read( final org.omg.CORBA.portable.InputStream istream )
  {
    value = STEPPING_EVENTHelper.read(istream);
    }

  @Override
  public void _write( final org.omg.CORBA.portable.OutputStream ostream )
  {
    STEPPING_EVENTHelper.write(ostream,value);
    }

  @Override
  public org.omg.CORBA.TypeCode _type()
  {
    return STEPPING_EVENTHelper.type();
    }
  }
