/*
 * Mutable holder for a whole ExceptionBreakpoint array, for CORBA out and inout parameters. All
 * encoding, decoding and the type code come from ExceptionBreakpointsHelper.
 */
package org.cyrimex.debug.shared.v2;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/** 
 * Holder class for : ExceptionBreakpoints
 */


public final class ExceptionBreakpointsHolder
  implements Streamable
{
  public ExceptionBreakpoint[] value = null;

  public ExceptionBreakpointsHolder ()
  {
  }

  public ExceptionBreakpointsHolder (ExceptionBreakpoint[] initialValue)
  {
    value = initialValue;
  }

  public void _read (InputStream istream)
  {
    // Swaps in the newly decoded array instead of reusing the current one, so callers holding the
    // old array see no change.
    value = ExceptionBreakpointsHelper.read (istream);
  }

  public void _write (OutputStream ostream)
  {
    ExceptionBreakpointsHelper.write (ostream, value);
  }

  public TypeCode _type ()
  {
    return ExceptionBreakpointsHelper.type ();
  }

}
