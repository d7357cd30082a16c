/*
 * Carries an MLString as a CORBA out or inout parameter; _read, _write and _type delegate to
 * MLStringHelper, so the holder streams exactly as the struct does.
 */
package org.cyrimex.debug.shared;

public final class MLStringHolder implements org.omg.CORBA.portable.Streamable
{
  public MLString value = null;

  public MLStringHolder()
  {
    }

  public MLStringHolder( final MLString initial_value )
  {
    value = initial_value;
    }

  @Override
  public void _read( final org.omg.CORBA.portable.InputStream istream )
  {
    value = MLStringHelper.read(istream);
    }

  @Override
  public void _write( final org.omg.CORBA.portable.OutputStream ostream )
  {
    MLStringHelper.write(ostream,value);
    }

  @Override
  public org.omg.CORBA.TypeCode _type()
  {
    return MLStringHelper.type();
    }
  }
