package org.cyrimex.debug.shared.v2;

/** 
 * Generated from IDL struct "MLString".
 */


public final class MLString
  implements org.omg.CORBA.portable.IDLEntity
{
  /**
   * Generated from member isPersistent.
   */
  public boolean isPersistent = false;

  /**
   * Generated from member address.
   */
  public String address = null;

  /**
   * Generated from member strings.
   */
  public String[] strings = null;

  /**
   * Generated from member currentLanguage.
   */
  public short currentLanguage = (short)0;

  public MLString ()
  {
  }

  /**
   * Keeps the caller's array reference; later changes to that array show through this struct.
   */
  public MLString (boolean _isPersistent, String _address, String[] _strings, short _currentLanguage)
  {
    isPersistent = _isPersistent;
    address = _address;
    strings = _strings;
    currentLanguage = _currentLanguage;
  }

}
