/*
 * Marshals MLString values: read and write stream the four fields in a fixed order, insert and
 * extract wrap them in an Any, and type builds a matching struct type code once.
 */
package org.cyrimex.debug.shared;

public abstract class MLStringHelper
{
  private static String  _id = "IDL:cyrimex/debug/shared/MLString/MLString:1.0";

  public static void insert( final org.omg.CORBA.Any a, final MLString that )
  {
    final org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
    a.type(type());
    write(out,that);
    a.read_value(out.create_input_stream(),type());
  }

  public static MLString extract( final org.omg.CORBA.Any a )
  {
    return read(a.create_input_stream());
  }

  private static org.omg.CORBA.TypeCode  __typeCode = null;
  /**
   * True while the type code is being built, so a call that re-enters type during construction can
   * be detected.
   */
  private static boolean                 __active = false;

  public synchronized static org.omg.CORBA.TypeCode type()
  {
    if (__typeCode == null)
    {
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          // A nested request for this type while it is still being built gets a recursive type
          // code naming the id, instead of looping.
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember[4];
          org.omg.CORBA.TypeCode       _tcOf_members0 = null;
          _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_boolean);
          _members0[0] = new org.omg.CORBA.StructMember("isPersistent",_tcOf_members0,null);
          // Bound 0 means an unbounded string.
          _tcOf_members0 = org.omg.CORBA.ORB.init().create_string_tc(0);
          _members0[1] = new org.omg.CORBA.StructMember("address",_tcOf_members0,null);
          _tcOf_members0 = org.omg.CORBA.ORB.init().create_string_tc(0);
          // strings is described as an unbounded sequence of unbounded strings under the standard
          // StringSeq alias, matching the StringSeqHelper that read and write use.
          _tcOf_members0 = org.omg.CORBA.ORB.init().create_sequence_tc(0,_tcOf_members0);
          _tcOf_members0 = org.omg.CORBA.ORB.init().create_alias_tc(org.omg.CORBA.StringSeqHelper.id(),"StringSeq",_tcOf_members0);
          _members0[2] = new org.omg.CORBA.StructMember("strings",_tcOf_members0,null);
          _tcOf_members0 = org.omg.CORBA.ORB.init().get_primitive_tc(org.omg.CORBA.TCKind.tk_short);
          _members0[3] = new org.omg.CORBA.StructMember("currentLanguage",_tcOf_members0,null);
          __typeCode = org.omg.CORBA.ORB.init().create_struct_tc(MLStringHelper.id(),"MLString",_members0);
          __active = false;
          }
        }
      }
    return __typeCode;
    }

  public static String id()
  {
    return _id;
    }

  public static MLString read( final org.omg.CORBA.portable.InputStream istream )
  {
    // Fields are read as boolean, string, string sequence, short; this order must match write and
    // the member order in the type code, or values come from the wrong bytes.
    final MLString value = new MLString();
    value.isPersistent = istream.read_boolean();
    value.address = istream.read_string();
    value.strings = org.omg.CORBA.StringSeqHelper.read(istream);
    value.currentLanguage = istream.read_short();
    return value;
    }

  public static void write( final org.omg.CORBA.portable.OutputStream ostream,final MLString value )
  {
    ostream.write_boolean(value.isPersistent);
    ostream.write_string(value.address);
    org.omg.CORBA.StringSeqHelper.write(ostream,value.strings);
    ostream.write_short(value.currentLanguage);
    }
  }
