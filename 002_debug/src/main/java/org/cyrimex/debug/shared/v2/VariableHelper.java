/*
 * Converts a Variable to and from its CORBA wire form and an Any, and builds the struct TypeCode
 * that describes it. read and write carry the same two fields in the same order, the name as a
 * wide string and then the nested TypedValue through TypedValueHelper, so changing the order on
 * one side breaks the other. insert and type() share one cached TypeCode, built on first use.
 */
package org.cyrimex.debug.shared.v2;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * Marshals a v2 Variable: the name as a wide string, then the TypedValue.
 */
public abstract class VariableHelper
{
  /**
   * Repository id used both as the struct's id and as the key of the recursive TypeCode returned
   * during a re-entrant build.
   */
  private static String  _id = "IDL:cyrimex/debug/shared/v2/Variable/Variable:1.0";

  public static void insert (Any a, Variable that)
  {
    // The Variable is first encoded into a scratch stream, and the Any is then filled from that
    // stream under type().
    OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static Variable extract (Any a)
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
          // __active is true only while this thread is building the TypeCode; synchronized is
          // re-entrant, so a nested call lands here and gets a recursive TypeCode that refers back
          // by _id instead of looping without end.
          if (__active)
          {
            return ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [2];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = ORB.init ().create_wstring_tc (0);
          _members0[0] = new org.omg.CORBA.StructMember (
            "name",
            _tcOf_members0,
            null);
          _tcOf_members0 = TypedValueHelper.type ();
          _members0[1] = new org.omg.CORBA.StructMember (
            "value",
            _tcOf_members0,
            null);
          // __typeCode is assigned before __active is cleared, so any later call takes the cached
          // value.
          __typeCode = ORB.init ().create_struct_tc (VariableHelper.id (), "Variable", _members0);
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

  public static Variable read (InputStream istream)
  {
    Variable value = new Variable ();
    // Reads must follow write's order exactly: wide-string name first, then the TypedValue.
    value.name = istream.read_wstring ();
    value.value = TypedValueHelper.read (istream);
    return value;
  }

  public static void write (OutputStream ostream, Variable value)
  {
    ostream.write_wstring (value.name);
    TypedValueHelper.write (ostream, value.value);
  }

}
