/*
 * Marshals the v2 StackFrame struct and builds its struct TypeCode of seven members. write puts
 * the fields on the stream as module, command, position, value stack, then three variable lists,
 * and read takes them back in the same order. Each compound field is delegated to
 * CodePositionHelper, TypedValuesHelper or VariablesHelper. type() builds the TypeCode once under
 * the TypeCode.class lock and caches it, and the __active flag catches re-entry during the build.
 */
package org.cyrimex.debug.shared.v2;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/**
 * Marshals a v2 StackFrame: module and command as wide strings, the position, the value stack,
 * then the local, module and global variables.
 */
public abstract class StackFrameHelper
{
  private static String  _id = "IDL:cyrimex/debug/shared/v2/StackFrame/StackFrame:1.0";

  public static void insert (Any a, StackFrame that)
  {
    OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static StackFrame extract (Any a)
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
          if (__active)
          {
            return ORB.init().create_recursive_tc ( _id );
          }
          __active = true;
          // Seven members; each index must match that field's place in read and write.
          org.omg.CORBA.StructMember[] _members0 = new org.omg.CORBA.StructMember [7];
          org.omg.CORBA.TypeCode _tcOf_members0 = null;
          _tcOf_members0 = ORB.init ().create_wstring_tc (0);
          _members0[0] = new org.omg.CORBA.StructMember (
            "ivModule",
            _tcOf_members0,
            null);
          _tcOf_members0 = ORB.init ().create_wstring_tc (0);
          _members0[1] = new org.omg.CORBA.StructMember (
            "command",
            _tcOf_members0,
            null);
          // The member named "request" holds a CodePosition.
          _tcOf_members0 = CodePositionHelper.type ();
          _members0[2] = new org.omg.CORBA.StructMember (
            "request",
            _tcOf_members0,
            null);
          // The sequence and alias are built here directly, not through TypedValuesHelper.type(),
          // but with the same id and name TypedValues, so both describe the same alias.
          _tcOf_members0 = TypedValueHelper.type ();
          _tcOf_members0 = ORB.init ().create_sequence_tc (0, _tcOf_members0);
          _tcOf_members0 = ORB.init ().create_alias_tc (TypedValuesHelper.id (), "TypedValues", _tcOf_members0);
          _members0[3] = new org.omg.CORBA.StructMember (
            "ivStack",
            _tcOf_members0,
            null);
          // The same Variables alias is built three times, once for each variable list, each time
          // with VariablesHelper.id().
          _tcOf_members0 = VariableHelper.type ();
          _tcOf_members0 = ORB.init ().create_sequence_tc (0, _tcOf_members0);
          _tcOf_members0 = ORB.init ().create_alias_tc (VariablesHelper.id (), "Variables", _tcOf_members0);
          _members0[4] = new org.omg.CORBA.StructMember (
            "localVariables",
            _tcOf_members0,
            null);
          _tcOf_members0 = VariableHelper.type ();
          _tcOf_members0 = ORB.init ().create_sequence_tc (0, _tcOf_members0);
          _tcOf_members0 = ORB.init ().create_alias_tc (VariablesHelper.id (), "Variables", _tcOf_members0);
          _members0[5] = new org.omg.CORBA.StructMember (
            "moduleVariables",
            _tcOf_members0,
            null);
          _tcOf_members0 = VariableHelper.type ();
          _tcOf_members0 = ORB.init ().create_sequence_tc (0, _tcOf_members0);
          _tcOf_members0 = ORB.init ().create_alias_tc (VariablesHelper.id (), "Variables", _tcOf_members0);
          _members0[6] = new org.omg.CORBA.StructMember (
            "globalVariables",
            _tcOf_members0,
            null);
          // Assembled under StackFrameHelper.id() and cached; __active is cleared only after this
          // succeeds.
          __typeCode = ORB.init ().create_struct_tc (StackFrameHelper.id (), "StackFrame", _members0);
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

  public static StackFrame read (InputStream istream)
  {
    StackFrame value = new StackFrame ();
    value.ivModule = istream.read_wstring ();
    value.command = istream.read_wstring ();
    // The position sits between the strings and the value stack. Reordering a line here without
    // the matching change in write shifts every later field.
    value.request = CodePositionHelper.read (istream);
    // For example, a stack of two TypedValues is read as a count of 2 followed by two TypedValue
    // elements.
    value.ivStack = TypedValuesHelper.read (istream);
    value.localVariables = VariablesHelper.read (istream);
    value.moduleVariables = VariablesHelper.read (istream);
    value.globalVariables = VariablesHelper.read (istream);
    return value;
  }

  public static void write (OutputStream ostream, StackFrame value)
  {
    ostream.write_wstring (value.ivModule);
    ostream.write_wstring (value.command);
    CodePositionHelper.write (ostream, value.request);
    TypedValuesHelper.write (ostream, value.ivStack);
    // The three variable lists are separate sequences, each with its own count. An empty list of
    // locals writes only a zero count.
    VariablesHelper.write (ostream, value.localVariables);
    VariablesHelper.write (ostream, value.moduleVariables);
    VariablesHelper.write (ostream, value.globalVariables);
  }

}
