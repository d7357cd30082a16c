/*
 * Holds a Debugger reference as a mutable value for out and inout parameters, reading and writing
 * it through DebuggerHelper.
 */
package org.cyrimex.debug.shared.v2;

/**
 *	Generated from IDL interface "Debugger"
 */

public final class DebuggerHolder implements org.omg.CORBA.portable.Streamable {
  /**
   * Null until it is set or read from a stream.
   */
  public Debugger value = null;

  public DebuggerHolder() {
  }

  public DebuggerHolder(Debugger initialValue) {
    value = initialValue;
  }

  public void _read(org.omg.CORBA.portable.InputStream i) {
    value = DebuggerHelper.read(i);
  }

  public void _write(org.omg.CORBA.portable.OutputStream o) {
    DebuggerHelper.write(o, value);
  }

  public org.omg.CORBA.TypeCode _type() {
    return DebuggerHelper.type();
  }

}
