package org.cyrimex.debug.shared;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Out-parameter wrapper for CollectionClass that marshals through CollectionClassHelper.
 */
public final class CollectionClassHolder implements Streamable {
    public CollectionClass value = null;

    public CollectionClassHolder() {
    }

    public CollectionClassHolder(CollectionClass initialValue) {
        value = initialValue;
    }

    public void _read(InputStream i) {
        value = CollectionClassHelper.read(i);
    }

    public void _write(OutputStream o) {
        CollectionClassHelper.write(o, value);
    }

    public TypeCode _type() {
        return CollectionClassHelper.type();
    }
}
