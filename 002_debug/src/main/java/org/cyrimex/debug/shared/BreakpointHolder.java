/*
 * Carries a Breakpoint through CORBA out and inout parameters. _read fills value and _write emits
 * it, and both hand the marshalling and the type code to BreakpointHelper.
 */
package org.cyrimex.debug.shared;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class BreakpointHolder implements Streamable {
    public Breakpoint value = null;

    public BreakpointHolder() {
    }

    public BreakpointHolder(Breakpoint initialValue) {
        value = initialValue;
    }

    public void _read(InputStream i) {
        value = BreakpointHelper.read(i);
    }

    public void _write(OutputStream o) {
        BreakpointHelper.write(o, value);
    }

    public TypeCode _type() {
        return BreakpointHelper.type();
    }
}
