/*
 * Converts DllVersion values to and from CORBA streams and Any containers, and builds the struct
 * type code that describes them. write and read handle five wide strings and then one boolean in a
 * fixed order. insert and the holder class both go through write, read and type, so that order
 * must match in all three, or values decode into the wrong fields. type builds the type code
 * lazily and caches it in a static field that every caller shares.
 */
package org.cyrimex.debug.shared.v2;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/** 
 * Helper class for : DllVersion
 */


public abstract class DllVersionHelper
{
  /**
   * Repository id used as the struct type code's id and returned by id(); a peer must use the same
   * string for the two types to match.
   */
  private static String  _id = "IDL:cyrimex/debug/shared/v2/DllVersion/DllVersion:1.0";

  /**
   * Encodes the value into a scratch output stream, then loads those bytes back into the Any as
   * its value. The Any ends up holding the encoded form, tagged with this struct's type code.
   */
  public static void insert (Any a, DllVersion that)
  {
    OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static DllVersion extract (Any a)
  {
    return read (a.create_input_stream ());
  }

  private static TypeCode __typeCode = null;
  private static boolean __active = false;
  /**
   * The outer null check skips the lock once the code is built, and the inner check under the
   * TypeCode.class lock stops a second build. __active marks a build in progress, so re-entry on
   * the same thread during the build gets a recursive type code by id instead of looping.
   */
  synchronized public static TypeCode type ()
  {
    if (__typeCode == null)
    {
      synchronized (TypeCode.class)
      {
        if (__typeCode == null)
        {
          if (__active)
          {
            return ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [6];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          // A bound of 0 makes the wide string unbounded; the other string members reuse the same
          // form.
          _tcOf_members0 = ORB.init ().create_wstring_tc (0);
          _members0[0] = new org.omg.CORBA.StructMember (
            "full",
            _tcOf_members0,
            null);
          _tcOf_members0 = ORB.init ().create_wstring_tc (0);
          _members0[1] = new org.omg.CORBA.StructMember (
            "major",
            _tcOf_members0,
            null);
          _tcOf_members0 = ORB.init ().create_wstring_tc (0);
          _members0[2] = new org.omg.CORBA.StructMember (
            "minor",
            _tcOf_members0,
            null);
          _tcOf_members0 = ORB.init ().create_wstring_tc (0);
          _members0[3] = new org.omg.CORBA.StructMember (
            "stream",
            _tcOf_members0,
            null);
          _tcOf_members0 = ORB.init ().create_wstring_tc (0);
          _members0[4] = new org.omg.CORBA.StructMember (
            "category",
            _tcOf_members0,
            null);
          _tcOf_members0 = ORB.init ().get_primitive_tc (TCKind.tk_boolean);
          _members0[5] = new org.omg.CORBA.StructMember (
            "dirty",
            _tcOf_members0,
            null);
          // The member order here must stay full, major, minor, stream, category, dirty, the same
          // order that write and read use on the wire.
          __typeCode = ORB.init ().create_struct_tc (DllVersionHelper.id (), "DllVersion", _members0);
          // Cleared only after the cache is set, so a later re-entry takes the cached path rather
          // than the recursive one.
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

  /**
   * Builds a fresh DllVersion each call, reading each field in the exact order write emits it.
   */
  public static DllVersion read (InputStream istream)
  {
    DllVersion value = new DllVersion ();
    value.full = istream.read_wstring ();
    value.major = istream.read_wstring ();
    value.minor = istream.read_wstring ();
    value.stream = istream.read_wstring ();
    value.category = istream.read_wstring ();
    value.dirty = istream.read_boolean ();
    return value;
  }

  /**
   * Writes the fields straight from the value with no checks; the order here defines the wire
   * layout.
   */
  public static void write (OutputStream ostream, DllVersion value)
  {
    ostream.write_wstring (value.full);
    ostream.write_wstring (value.major);
    ostream.write_wstring (value.minor);
    ostream.write_wstring (value.stream);
    ostream.write_wstring (value.category);
    ostream.write_boolean (value.dirty);
  }

}
