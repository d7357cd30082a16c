package org.cyrimex.debug.shared;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Out-parameter wrapper for CodePosition that delegates all marshalling to CodePositionHelper.
 */
public final class CodePositionHolder implements Streamable {
    public CodePosition value = null;

    public CodePositionHolder() {
    }

    public CodePositionHolder(CodePosition initialValue) {
        value = initialValue;
    }

    public void _read(InputStream instream) {
        value = CodePositionHelper.read(instream);
    }

    public void _write(OutputStream outstream) {
        CodePositionHelper.write(outstream, value);
    }

    public TypeCode _type() {
        return CodePositionHelper.type();
    }
}
