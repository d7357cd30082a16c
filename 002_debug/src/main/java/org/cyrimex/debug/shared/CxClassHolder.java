/*
 * Holds a CxClass for CORBA out and inout parameters, reading, writing and typing it through
 * CxClassHelper; value is null until read or assigned.
 */
package org.cyrimex.debug.shared;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class CxClassHolder implements Streamable {
    public CxClass value = null;

    public CxClassHolder() {
    }

    public CxClassHolder(CxClass initialValue) {
        value = initialValue;
    }

    public void _read(InputStream i) {
        value = CxClassHelper.read(i);
    }

    public void _write(OutputStream o) {
        CxClassHelper.write(o, value);
    }

    public TypeCode _type() {
        return CxClassHelper.type();
    }
}
