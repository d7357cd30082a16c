/*
 * Marshals Debugger object references for CORBA: it moves them into and out of Any values and
 * streams, builds the interface type code once, and turns plain object references into Debugger
 * stubs by reusing the remote object's delegate in a new stub.
 */
package org.cyrimex.debug.shared;

public abstract class DebuggerHelper
{
  private static String  _id = "IDL:cyrimex/debug/shared/Debugger:1.0";

  public static void insert( final org.omg.CORBA.Any a, final Debugger that )
  {
    // The reference is written to a scratch stream first, then read back into the Any together
    // with the type code, so the Any holds both.
    final org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
    a.type(type());
    write(out,that);
    a.read_value(out.create_input_stream(),type());
  }

  public static Debugger extract( final org.omg.CORBA.Any a )
  {
    return read(a.create_input_stream());
  }

  private static org.omg.CORBA.TypeCode  __typeCode = null;

  public synchronized static org.omg.CORBA.TypeCode type()
  {
    // Built on the first call only; the synchronized method keeps two concurrent first calls from
    // each creating a type code.
    if (__typeCode == null)
    {
      __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(id(),"Debugger");
      }
    return __typeCode;
    }

  public static String id()
  {
    return _id;
    }

  public static Debugger read( final org.omg.CORBA.portable.InputStream istream )
  {
    return narrow(istream.read_Object(_DebuggerStub.class));
    }

  public static void write( final org.omg.CORBA.portable.OutputStream ostream,final Debugger value )
  {
    ostream.write_Object(value);
    }

  public static Debugger narrow( final org.omg.CORBA.Object obj )
  {
    if (obj == null)
    {
      return null;
      }
    if (obj instanceof Debugger)
    {
      return (Debugger)obj;
      }
    // Asks the object whether it supports the Debugger repository id; a non-matching reference
    // ends in BAD_PARAM, not a stub.
    if (!obj._is_a(id()))
    {
      throw new org.omg.CORBA.BAD_PARAM();
      }
    org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
    _DebuggerStub stub = new _DebuggerStub();
    stub._set_delegate(delegate);
    return stub;
    }

  public static Debugger unchecked_narrow( final org.omg.CORBA.Object obj )
  {
    if (obj == null)
    {
      return null;
      }
    if (obj instanceof Debugger)
    {
      return (Debugger)obj;
      }
    // Unlike narrow, no _is_a check is made here, so a stub is built for any non-null reference.
    org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
    _DebuggerStub stub = new _DebuggerStub();
    stub._set_delegate(delegate);
    return stub;
    }
  }
