/*
 * Static helpers for v2 Debugger object references: reading and writing them on CORBA streams,
 * storing them in Any values, and narrowing plain object references to the typed interface. When a
 * reference is not already a Debugger, narrowing builds a _DebuggerStub around its delegate.
 */
package org.cyrimex.debug.shared.v2;

/**
 *	Generated from IDL interface "Debugger"
 */

public abstract class DebuggerHelper {
  public static void insert(org.omg.CORBA.Any a, Debugger that) {
    org.omg.CORBA.portable.OutputStream out = a.create_output_stream();
    a.type(type());
    write(out, that);
    // The reference is first written to a scratch stream, then read back so the Any holds the
    // value together with its TypeCode.
    a.read_value(out.create_input_stream(), type());
  }

  public static Debugger extract(org.omg.CORBA.Any a) {
    return read(a.create_input_stream());
  }

  private static org.omg.CORBA.TypeCode __typeCode = null;

  /**
   * Synchronized so that concurrent first calls create the TypeCode only once; later calls return
   * the cached one.
   */
  synchronized public static org.omg.CORBA.TypeCode type() {
    if (__typeCode == null) {
      __typeCode = org.omg.CORBA.ORB.init().create_interface_tc(id(), "Debugger");
    }
    return __typeCode;
  }

  public static String id() {
    return _id;
  }

  private static String _id = "IDL:cyrimex/debug/shared/v2/Debugger:1.0";

  public static Debugger read(org.omg.CORBA.portable.InputStream istream) {
    // _DebuggerStub.class tells the stream which stub type to build for the incoming reference.
    return narrow(istream.read_Object(_DebuggerStub.class));
  }

  public static void write(org.omg.CORBA.portable.OutputStream ostream, Debugger value) {
    ostream.write_Object((org.omg.CORBA.Object) value);
  }

  public static Debugger narrow(org.omg.CORBA.Object obj) {
    if (obj == null)
      return null;
    else if (obj instanceof Debugger)
      return (Debugger) obj;
    else if (!obj._is_a(id())) {
      // Reached when _is_a, which may contact the remote object, says the reference is not a v2
      // Debugger.
      throw new org.omg.CORBA.BAD_PARAM();
    } else {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
      _DebuggerStub stub = new _DebuggerStub();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Works like narrow but skips the _is_a check, so a wrong type only shows up once an operation
   * is invoked.
   */
  public static Debugger unchecked_narrow(org.omg.CORBA.Object obj) {
    if (obj == null)
      return null;
    else if (obj instanceof Debugger)
      return (Debugger) obj;
    else {
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
      _DebuggerStub stub = new _DebuggerStub();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
