/*
 * Marshals the v2 ValueKind enum as a 32-bit ordinal and supplies an enum TypeCode listing ten
 * labels.
 */
package org.cyrimex.debug.shared.v2;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * Marshals the v2 ValueKind enum as its ordinal.
 */
public abstract class ValueKindHelper
{
  private static String  _id = "IDL:cyrimex/debug/shared/v2/ValueKind/ValueKind:1.0";

  public static void insert (Any a, ValueKind that)
  {
    OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static ValueKind extract (Any a)
  {
    return read (a.create_input_stream ());
  }

  private static TypeCode __typeCode = null;
  synchronized public static TypeCode type ()
  {
    if (__typeCode == null)
    {
      // The order of the labels sets their ordinals: CONSTANT_VAL is 0, INT_VAL is 2 and
      // VECTOR_VAL is 9. ValueKind.value() and from_int must use the same numbering.
      __typeCode = ORB.init ().create_enum_tc (ValueKindHelper.id (), "ValueKind", new String[] { "CONSTANT_VAL", "MARK_VAL", "INT_VAL", "NUMBER_VAL", "VALUE_VAL", "STRING_VAL", "MLSTRING_VAL", "CXCLASS_VAL", "COLL_VAL", "VECTOR_VAL"} );
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static ValueKind read (InputStream istream)
  {
    // from_int turns the ordinal back into a ValueKind. How a number outside 0 to 9 is handled
    // depends on ValueKind.
    return ValueKind.from_int (istream.read_long ());
  }

  public static void write (OutputStream ostream, ValueKind value)
  {
    // value() goes out as a long. By the TypeCode's order, STRING_VAL is sent as 5.
    ostream.write_long (value.value ());
  }

}
