/*
 * Mutable holder for one ExceptionBreakpoint, for CORBA out and inout parameters. _read replaces
 * value with a newly decoded object and _write encodes the current one, both through
 * ExceptionBreakpointHelper.
 */
package org.cyrimex.debug.shared.v2;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/** 
 * Holder class for : ExceptionBreakpoint
 */


public final class ExceptionBreakpointHolder
  implements Streamable
{
  public ExceptionBreakpoint value = null;

  public ExceptionBreakpointHolder ()
  {
  }

  public ExceptionBreakpointHolder (ExceptionBreakpoint initialValue)
  {
    value = initialValue;
  }

  public void _read (InputStream istream)
  {
    // Replaces the reference rather than filling the old object, so references taken earlier keep
    // the old data.
    value = ExceptionBreakpointHelper.read (istream);
  }

  public void _write (OutputStream ostream)
  {
    ExceptionBreakpointHelper.write (ostream, value);
  }

  public TypeCode _type ()
  {
    return ExceptionBreakpointHelper.type ();
  }

}
