/*
 * Marshals the v2 Breakpoint struct and builds its TypeCode. read and write only delegate the
 * single position field to CodePositionHelper, so a Breakpoint takes exactly the same bytes on the
 * stream as a CodePosition.
 */
package org.cyrimex.debug.shared.v2;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * Marshals a v2 Breakpoint as a struct holding one v2 CodePosition.
 */
public abstract class BreakpointHelper
{
  private static String  _id = "IDL:cyrimex/debug/shared/v2/Breakpoint/Breakpoint:1.0";

  public static void insert (Any a, Breakpoint that)
  {
    OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static Breakpoint extract (Any a)
  {
    return read (a.create_input_stream ());
  }

  private static TypeCode __typeCode = null;
  /**
   * Set while type() is building this TypeCode. A nested call during that time gets a recursive
   * TypeCode for this id instead of starting the build again.
   */
  private static boolean __active = false;
  synchronized public static TypeCode type ()
  {
    if (__typeCode == null)
    {
      // Checked again under the TypeCode.class lock, which the struct helpers in this package also
      // take while building, so the TypeCode is built and cached only once.
      synchronized (TypeCode.class)
      {
        if (__typeCode == null)
        {
          if (__active)
          {
            return ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [1];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = CodePositionHelper.type ();
          _members0[0] = new org.omg.CORBA.StructMember (
            "position",
            _tcOf_members0,
            null);
          // The finished struct TypeCode is cached, and later calls return it without rebuilding.
          __typeCode = ORB.init ().create_struct_tc (BreakpointHelper.id (), "Breakpoint", _members0);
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

  public static Breakpoint read (InputStream istream)
  {
    Breakpoint value = new Breakpoint ();
    value.position = CodePositionHelper.read (istream);
    return value;
  }

  public static void write (OutputStream ostream, Breakpoint value)
  {
    // Only the position is written; no tag or length marks the Breakpoint on the stream.
    CodePositionHelper.write (ostream, value.position);
  }

}
