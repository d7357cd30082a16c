/*
 * Holds a Debuggee reference for CORBA out and inout parameters; reading, writing and typing go
 * through DebuggeeHelper, whose read narrows the incoming reference.
 */
package org.cyrimex.debug.shared;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class DebuggeeHolder implements Streamable {
	public Debuggee value = null;

	public DebuggeeHolder() {
	}

	public DebuggeeHolder(Debuggee initialValue) {
		value = initialValue;
	}

	public void _read(InputStream instream) {
		value = DebuggeeHelper.read(instream);
	}

	public void _write(OutputStream outstream) {
		DebuggeeHelper.write(outstream, value);
	}

	public TypeCode _type() {
		return DebuggeeHelper.type();
	}
}
