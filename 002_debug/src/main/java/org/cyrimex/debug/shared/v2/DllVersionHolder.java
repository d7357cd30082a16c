/*
 * Wraps one DllVersion in a mutable holder so CORBA out and inout parameters can hand a value
 * back; _read, _write and _type all delegate to DllVersionHelper, so the encoding and the type
 * code come from one place.
 */
package org.cyrimex.debug.shared.v2;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/** 
 * Holder class for : DllVersion
 */


public final class DllVersionHolder
  implements Streamable
{
  public DllVersion value = null;

  public DllVersionHolder ()
  {
  }

  public DllVersionHolder (DllVersion initialValue)
  {
    value = initialValue;
  }

  public void _read (InputStream istream)
  {
    value = DllVersionHelper.read (istream);
  }

  public void _write (OutputStream ostream)
  {
    DllVersionHelper.write (ostream, value);
  }

  public TypeCode _type ()
  {
    return DllVersionHelper.type ();
  }

}
