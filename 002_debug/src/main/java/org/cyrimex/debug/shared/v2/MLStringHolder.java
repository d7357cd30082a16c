/*
 * Mutable holder for one MLString, for CORBA out and inout parameters; every stream and type
 * operation is handed to MLStringHelper.
 */
package org.cyrimex.debug.shared.v2;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/** 
 * Holder class for : MLString
 */


public final class MLStringHolder
  implements Streamable
{
  public MLString value = null;

  public MLStringHolder ()
  {
  }

  public MLStringHolder (MLString initialValue)
  {
    value = initialValue;
  }

  public void _read (InputStream istream)
  {
    // Replaces value with a freshly decoded object instead of updating the existing one.
    value = MLStringHelper.read (istream);
  }

  public void _write (OutputStream ostream)
  {
    MLStringHelper.write (ostream, value);
  }

  public TypeCode _type ()
  {
    return MLStringHelper.type ();
  }

}
