package org.cyrimex.debug.shared;

import org.omg.CORBA.portable.IDLEntity;

//
//	Used for a class node
//
public final class CxClass implements IDLEntity {
    /**
     * All three strings must be non-null before marshalling, because each one is written as a
     * CORBA string.
     */
    public boolean isPersistent = false;
    public String address = null;
    public String description = null;
    public String classname = null;

    public CxClass() {
    }

    public CxClass(boolean persist, String addr, String descr, String cn) {
        isPersistent = persist;
        address = addr;
        description = descr;
        classname = cn;
    }
}
