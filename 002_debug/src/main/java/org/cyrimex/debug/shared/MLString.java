/*
 * Plain data struct whose four public fields MLStringHelper marshals in declaration order; the
 * no-argument constructor leaves address and strings null, the flag false and the language 0.
 */
package org.cyrimex.debug.shared;

public final class MLString implements org.omg.CORBA.portable.IDLEntity
{
  public boolean        isPersistent = false;
  public String         address = null;
  public String[]  strings = null;
  public short          currentLanguage = 0;

  public MLString()
  {
    }

  public MLString( final boolean _isPersistent,final String  _address,final String[] _strings,final short _currentLanguage )
  {
    isPersistent = _isPersistent;
    address = _address;
    strings = _strings;
    currentLanguage = _currentLanguage;
    }
  }
