/*
 * Holds one breakpoint's code position as a CORBA struct; position is null unless passed to the
 * constructor or assigned.
 */
package org.cyrimex.debug.shared;

import org.omg.CORBA.portable.IDLEntity;

public final class Breakpoint implements IDLEntity {
    public CodePosition position = null;

    public Breakpoint() {
    }

    public Breakpoint(CodePosition initialPosition) {
        position = initialPosition;
    }
}
