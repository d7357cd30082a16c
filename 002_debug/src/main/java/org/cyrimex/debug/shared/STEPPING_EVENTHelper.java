/*
 * Converts STEPPING_EVENT values to and from CORBA streams and Any values; each value is written
 * as one long from value() and read back through from_int.
 */
package org.cyrimex.debug.shared;

/**
 * Marshalling helpers for the STEPPING_EVENT enum, which travels as its ordinal.
 */
public abstract class STEPPING_EVENTHelper
{
  private static String  _id = "IDL:cyrimex/debug/shared/STEPPING_EVENT/STEPPING_EVENT:1.0";

  public static void insert( final org.omg.CORBA.Any a, final STEPPING_EVENT that )
  {
    final org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
    a.type(type());
    write(out,that);
    a.read_value(out.create_input_stream(),type());
  }

  public static STEPPING_EVENT extract( final org.omg.CORBA.Any a )
  {
    // Reads without checking the Any's typecode.
    return read(a.create_input_stream());
  }

  private static org.omg.CORBA.TypeCode  __typeCode = null;

  public synchronized static org.omg.CORBA.TypeCode type()
  {
    if (__typeCode == null)
    {
      // Names are listed in member order, and their positions must match the numbers value()
      // writes and from_int reads; for example STEPPED_OVER is member 2 in this typecode.
      __typeCode = org.omg.CORBA.ORB.init().create_enum_tc(STEPPING_EVENTHelper.id(),"STEPPING_EVENT",new String[] { "STEPPED_IN","STEPPED_OUT","STEPPED_OVER" });
      }
    return __typeCode;
    }

  public static String id()
  {
    return _id;
    }

  public static STEPPING_EVENT read( final org.omg.CORBA.portable.InputStream istream )
  {
    return STEPPING_EVENT.from_int(istream.read_long());
    }

  public static void write( final org.omg.CORBA.portable.OutputStream ostream,final STEPPING_EVENT value )
  {
    ostream.write_long(value.value());
    }
  }
