/*
 * Converts StackFrame structs to and from CORBA streams and Any values and builds their typecode
 * once. write and read handle the four fields in the same order, ivModule, command, request and
 * ivStack, passing the position to CodePositionHelper and the value list to TypedValuesHelper; the
 * typecode lists the members in that same order.
 */
package org.cyrimex.debug.shared;

/**
 * Marshalling helpers for the StackFrame struct: module, command, position, then the value stack.
 */
public abstract class StackFrameHelper
{
  private static String  _id = "IDL:cyrimex/debug/shared/StackFrame/StackFrame:1.0";

  public static void insert( final org.omg.CORBA.Any a, final StackFrame that )
  {
    final org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
    a.type(type());
    write(out,that);
    a.read_value(out.create_input_stream(),type());
  }

  public static StackFrame extract( final org.omg.CORBA.Any a )
  {
    return read(a.create_input_stream());
  }

  private static org.omg.CORBA.TypeCode  __typeCode = null;
  /**
   * Marks a typecode build in progress, so a nested call from the same thread returns a recursive
   * typecode by id rather than starting the build again.
   */
  private static boolean                 __active = false;

  public synchronized static org.omg.CORBA.TypeCode type()
  {
    if (__typeCode == null)
    {
      // Holding the TypeCode.class lock keeps this build from interleaving with builds in other
      // helpers that take the same lock.
      synchronized (org.omg.CORBA.TypeCode.class)
      {
        if (__typeCode == null)
        {
          if (__active)
          {
            return org.omg.CORBA.ORB.init().create_recursive_tc( _id );
          }
          __active = true;
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember[4];
          org.omg.CORBA.TypeCode       _tcOf_members0 = null;
          // Bound 0 makes the string unbounded.
          _tcOf_members0 = org.omg.CORBA.ORB.init().create_string_tc(0);
          _members0[0] = new org.omg.CORBA.StructMember("ivModule",_tcOf_members0,null);
          _tcOf_members0 = org.omg.CORBA.ORB.init().create_string_tc(0);
          _members0[1] = new org.omg.CORBA.StructMember("command",_tcOf_members0,null);
          _tcOf_members0 = CodePositionHelper.type();
          _members0[2] = new org.omg.CORBA.StructMember("request",_tcOf_members0,null);
          // Builds the same alias over an unbounded TypedValue sequence, under TypedValuesHelper's
          // id, that TypedValuesHelper.type returns, so this member describes what
          // TypedValuesHelper.write puts on the wire.
          _tcOf_members0 = TypedValueHelper.type();
          _tcOf_members0 = org.omg.CORBA.ORB.init().create_sequence_tc(0,_tcOf_members0);
          _tcOf_members0 = org.omg.CORBA.ORB.init().create_alias_tc(TypedValuesHelper.id(),"TypedValues",_tcOf_members0);
          _members0[3] = new org.omg.CORBA.StructMember("ivStack",_tcOf_members0,null);
          __typeCode = org.omg.CORBA.ORB.init().create_struct_tc(StackFrameHelper.id(),"StackFrame",_members0);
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

  public static StackFrame read( final org.omg.CORBA.portable.InputStream istream )
  {
    final StackFrame value = new StackFrame();
    value.ivModule = istream.read_string();
    value.command = istream.read_string();
    value.request = CodePositionHelper.read(istream);
    value.ivStack = TypedValuesHelper.read(istream);
    return value;
    }

  public static void write( final org.omg.CORBA.portable.OutputStream ostream,final StackFrame value )
  {
    ostream.write_string(value.ivModule);
    ostream.write_string(value.command);
    CodePositionHelper.write(ostream,value.request);
    TypedValuesHelper.write(ostream,value.ivStack);
    }
  }
