/*
 * Converts between generic CORBA object references and the Debuggee interface. read and write move
 * references over a stream, and read passes its result through narrow. narrow returns existing
 * Debuggee instances as they are and otherwise wraps the reference's delegate in a _DebuggeeStub.
 * type() caches an interface type code.
 */
package org.cyrimex.debug.shared;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

public abstract class DebuggeeHelper {
	private static String _id = "IDL:cyrimex/debug/shared/Debuggee:1.0";

	public static void insert(Any a, Debuggee that) {
		OutputStream out = a.create_output_stream();
		a.type(type());
		write(out, that);
		a.read_value(out.create_input_stream(), type());
	}

	public static Debuggee extract(Any a) {
		return read(a.create_input_stream());
	}

	private static TypeCode _tc = null;

	/**
	 * There is no recursion guard here; an interface type code needs only the id and the name.
	 */
	public synchronized static TypeCode type() {
		if (_tc == null) {
			_tc = ORB.init().create_interface_tc(id(), "Debuggee");
		}
		return _tc;
	}

	public static String id() {
		return _id;
	}

	public static Debuggee read(InputStream istream) {
		// The stub class is passed as the expected reference class, and narrow returns the result
		// unchanged when it already is a Debuggee.
		return narrow(istream.read_Object(_DebuggeeStub.class));
	}

	public static void write(OutputStream ostream, Debuggee value) {
		ostream.write_Object(value);
	}

	/**
	 * null maps to null, and a reference failing the _is_a check for this id raises BAD_PARAM.
	 * Otherwise the reference's delegate is shared with a new stub, so both talk to the same
	 * target.
	 */
	public static Debuggee narrow(org.omg.CORBA.Object obj) {
		if (obj == null)
			return null;
		else if (obj instanceof Debuggee)
			return (Debuggee) obj;
		else if (!obj._is_a(id()))
			throw new BAD_PARAM();
		else {
			Delegate delegate = ((ObjectImpl) obj)._get_delegate();
			_DebuggeeStub stub = new _DebuggeeStub();
			stub._set_delegate(delegate);
			return stub;
		}
	}

	/**
	 * Works like narrow but skips the _is_a check, so the reference's type is never verified; it
	 * also assumes obj is an ObjectImpl.
	 */
	public static Debuggee unchecked_narrow(org.omg.CORBA.Object obj) {
		if (obj == null)
			return null;
		else if (obj instanceof Debuggee)
			return (Debuggee) obj;
		else {
			Delegate delegate = ((ObjectImpl) obj)._get_delegate();
			_DebuggeeStub stub = new _DebuggeeStub();
			stub._set_delegate(delegate);
			return stub;
		}
	}
}
