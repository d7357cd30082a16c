/*
 * Mutable holder for one StackFrame, for CORBA out and inout parameters; reading, writing and the
 * type code all go through StackFrameHelper.
 */
package org.cyrimex.debug.shared.v2;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/** 
 * Holder class for : StackFrame
 */


public final class StackFrameHolder
  implements Streamable
{
  public StackFrame value = null;

  public StackFrameHolder ()
  {
  }

  public StackFrameHolder (StackFrame initialValue)
  {
    value = initialValue;
  }

  public void _read (InputStream istream)
  {
    // Assigns a new decoded StackFrame, so older references to the previous value are left
    // unchanged.
    value = StackFrameHelper.read (istream);
  }

  public void _write (OutputStream ostream)
  {
    StackFrameHelper.write (ostream, value);
  }

  public TypeCode _type ()
  {
    return StackFrameHelper.type ();
  }

}
