/*
 * Converts ExceptionBreakpoint arrays to and from CORBA streams and Any values. type() aliases an
 * unbounded sequence of ExceptionBreakpointHelper's struct TypeCode. read and write put the
 * element count first and delegate each element.
 */
package org.cyrimex.debug.shared.v2;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * Marshals the ExceptionBreakpoints sequence: the element count, then each ExceptionBreakpoint.
 */
public abstract class ExceptionBreakpointsHelper
{
  private static String  _id = "IDL:cyrimex/debug/shared/v2/ExceptionBreakpoints/ExceptionBreakpoints:1.0";

  public static void insert (Any a, ExceptionBreakpoint[] that)
  {
    OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static ExceptionBreakpoint[] extract (Any a)
  {
    return read (a.create_input_stream ());
  }

  private static TypeCode __typeCode = null;
  synchronized public static TypeCode type ()
  {
    if (__typeCode == null)
    {
      // This method holds this class's own monitor, while the element's type() takes the
      // TypeCode.class lock inside it.
      __typeCode = ExceptionBreakpointHelper.type ();
      __typeCode = ORB.init ().create_sequence_tc (0, __typeCode);
      __typeCode = ORB.init ().create_alias_tc (ExceptionBreakpointsHelper.id (), "ExceptionBreakpoints", __typeCode);
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static ExceptionBreakpoint[] read (InputStream istream)
  {
    ExceptionBreakpoint value[] = null;
    // The count comes first, then the elements. For example, a count of 3 reads nine wide strings,
    // three for each ExceptionBreakpoint.
    int _len0 = istream.read_long ();
    value = new ExceptionBreakpoint[_len0];
    for (int _o1 = 0;_o1 < value.length; ++_o1)
      value[_o1] = ExceptionBreakpointHelper.read (istream);
    return value;
  }

  public static void write (OutputStream ostream, ExceptionBreakpoint[] value)
  {
    // A null array throws NullPointerException here; null elements are passed on to
    // ExceptionBreakpointHelper.write.
    ostream.write_long (value.length);
    for (int _i0 = 0;_i0 < value.length; ++_i0)
      ExceptionBreakpointHelper.write (ostream, value[_i0]);
  }

}
