/*
 * Converts MLString values to and from CORBA streams and Any containers, and builds their struct
 * type code once and caches it. The wire order is a boolean, a wide string, a sequence of wide
 * strings and a short. read, write and the member list in type must keep that same order for
 * values to survive a round trip.
 */
package org.cyrimex.debug.shared.v2;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/** 
 * Helper class for : MLString
 */


public abstract class MLStringHelper
{
  /**
   * Repository id shared by the struct type code and id(); both ends must agree on it.
   */
  private static String  _id = "IDL:cyrimex/debug/shared/v2/MLString/MLString:1.0";

  /**
   * Writes the value into a scratch output stream, then reads those bytes back into the Any under
   * this struct's type code.
   */
  public static void insert (Any a, MLString that)
  {
    OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static MLString extract (Any a)
  {
    return read (a.create_input_stream ());
  }

  private static TypeCode __typeCode = null;
  private static boolean __active = false;
  /**
   * Double-checked lazy build: the second null check under the TypeCode.class lock stops a repeat
   * build. __active returns a recursive type code by id if the same thread re-enters while the
   * build is running.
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
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [4];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = ORB.init ().get_primitive_tc (TCKind.tk_boolean);
          _members0[0] = new org.omg.CORBA.StructMember (
            "isPersistent",
            _tcOf_members0,
            null);
          _tcOf_members0 = ORB.init ().create_wstring_tc (0);
          _members0[1] = new org.omg.CORBA.StructMember (
            "address",
            _tcOf_members0,
            null);
          // The strings member type takes three steps: an unbounded wide string, an unbounded
          // sequence of it (bound 0), then an alias under WStringSeq's repository id so it matches
          // what WStringSeqHelper reads and writes.
          _tcOf_members0 = ORB.init ().create_wstring_tc (0);
          _tcOf_members0 = ORB.init ().create_sequence_tc (0, _tcOf_members0);
          _tcOf_members0 = ORB.init ().create_alias_tc (org.omg.CORBA.WStringSeqHelper.id (), "WStringSeq", _tcOf_members0);
          _members0[2] = new org.omg.CORBA.StructMember (
            "strings",
            _tcOf_members0,
            null);
          // currentLanguage travels as a CORBA short, so its range is -32768 to 32767.
          _tcOf_members0 = ORB.init ().get_primitive_tc (TCKind.tk_short);
          _members0[3] = new org.omg.CORBA.StructMember (
            "currentLanguage",
            _tcOf_members0,
            null);
          __typeCode = ORB.init ().create_struct_tc (MLStringHelper.id (), "MLString", _members0);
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
   * Builds a new MLString; the strings array comes whole from WStringSeqHelper in its place
   * between address and currentLanguage.
   */
  public static MLString read (InputStream istream)
  {
    MLString value = new MLString ();
    value.isPersistent = istream.read_boolean ();
    value.address = istream.read_wstring ();
    value.strings = org.omg.CORBA.WStringSeqHelper.read (istream);
    value.currentLanguage = istream.read_short ();
    return value;
  }

  /**
   * Emits the fields in the same order read consumes them.
   */
  public static void write (OutputStream ostream, MLString value)
  {
    ostream.write_boolean (value.isPersistent);
    ostream.write_wstring (value.address);
    org.omg.CORBA.WStringSeqHelper.write (ostream, value.strings);
    ostream.write_short (value.currentLanguage);
  }

}
