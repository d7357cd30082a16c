/*
 * Carries a StackFrame array, the call stack, through CORBA out and inout parameters. _read,
 * _write and _type all delegate to CallStackHelper, and value stays null until it is read or
 * assigned.
 */
package org.cyrimex.debug.shared;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class CallStackHolder implements Streamable {
    public StackFrame value[] = null;

    public CallStackHolder() {
    }

    public CallStackHolder(StackFrame[] initialValue) {
        value = initialValue;
    }

    public void _read(InputStream i) {
        value = CallStackHelper.read(i);
    }

    public void _write(OutputStream o) {
        CallStackHelper.write(o, value);
    }

    public TypeCode _type() {
        return CallStackHelper.type();
    }
}
