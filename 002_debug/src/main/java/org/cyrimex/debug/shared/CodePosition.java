/*
 * Plain CORBA struct locating a span of source: file, request name, line, column and length, set
 * directly or through the full constructor.
 */
package org.cyrimex.debug.shared;

import org.omg.CORBA.portable.IDLEntity;

//
//	Used to describe a code position for a breakpoint/buffer position
//
public final class CodePosition implements IDLEntity {
    public String file = null;
    public String requestName = null;
    /**
     * CodePositionHelper marshals these shorts as unsigned 16-bit values, so a remote line of
     * 40000 arrives here as -25536.
     */
    public short line = 0;
    public short col = 0;
    public short length = 0;

    public CodePosition() {
    }

    public CodePosition(String f, String r, short l, short c, short len) {
        file = f;
        requestName = r;
        line = l;
        col = c;
        length = len;
    }
}
