/*
 * Marshals the ExceptionBreakpoint struct of three wide strings and builds its struct TypeCode.
 * read and write handle the fields in the same fixed order in which type() lists the members, and
 * that order keeps the stream layout and the TypeCode in agreement.
 */
package org.cyrimex.debug.shared.v2;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * Marshals an ExceptionBreakpoint as three wide strings: id, description, info.
 */
public abstract class ExceptionBreakpointHelper
{
  private static String  _id = "IDL:cyrimex/debug/shared/v2/ExceptionBreakpoint/ExceptionBreakpoint:1.0";

  public static void insert (Any a, ExceptionBreakpoint that)
  {
    OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static ExceptionBreakpoint extract (Any a)
  {
    return read (a.create_input_stream ());
  }

  private static TypeCode __typeCode = null;
  private static boolean __active = false;
  synchronized public static TypeCode type ()
  {
    if (__typeCode == null)
    {
      synchronized (TypeCode.class)
      {
        if (__typeCode == null)
        {
          // A call that re-enters type() while this TypeCode is still being built gets a recursive
          // TypeCode for this id instead of recursing.
          if (__active)
          {
            return ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          // Three members, in the order id, description, info.
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [3];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          // A bound of 0 makes each wide string unbounded.
          _tcOf_members0 = ORB.init ().create_wstring_tc (0);
          _members0[0] = new org.omg.CORBA.StructMember (
            "id",
            _tcOf_members0,
            null);
          _tcOf_members0 = ORB.init ().create_wstring_tc (0);
          _members0[1] = new org.omg.CORBA.StructMember (
            "description",
            _tcOf_members0,
            null);
          _tcOf_members0 = ORB.init ().create_wstring_tc (0);
          _members0[2] = new org.omg.CORBA.StructMember (
            "info",
            _tcOf_members0,
            null);
          // The struct TypeCode is cached in __typeCode, so later calls skip the build.
          __typeCode = ORB.init ().create_struct_tc (ExceptionBreakpointHelper.id (), "ExceptionBreakpoint", _members0);
          __active = false;
        }
      }
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static ExceptionBreakpoint read (InputStream istream)
  {
    ExceptionBreakpoint value = new ExceptionBreakpoint ();
    // Fields must be read in exactly the order write emits them: id, description, info.
    value.id = istream.read_wstring ();
    value.description = istream.read_wstring ();
    value.info = istream.read_wstring ();
    return value;
  }

  public static void write (OutputStream ostream, ExceptionBreakpoint value)
  {
    // write_wstring uses the wide character encoding, so these fields do not use the same encoding
    // as the narrow strings in the shared-package stubs.
    ostream.write_wstring (value.id);
    ostream.write_wstring (value.description);
    ostream.write_wstring (value.info);
  }

}
