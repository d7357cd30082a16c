package org.cyrimex.debug.shared;

import org.omg.CORBA.portable.IDLEntity;

//
//	Used for collection class nodes
//
public final class CollectionClass implements IDLEntity {
    /**
     * Both strings must be non-null before marshalling; cardinality travels as an unsigned 32-bit
     * value.
     */
    public boolean isPersistent = false;
    public String address = null;
    public String description = null;
    public int cardinality = 0;

    public CollectionClass() {
    }

    public CollectionClass(boolean persist, String addr, String descr,
                           int card) {
        isPersistent = persist;
        address = addr;
        description = descr;
        cardinality = card;
    }
}
