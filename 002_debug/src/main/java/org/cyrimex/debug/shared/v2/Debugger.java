package org.cyrimex.debug.shared.v2;

import org.omg.CORBA.portable.IDLEntity;

/**
 *	Generated from IDL interface "Debugger"
 */

public interface Debugger
	extends DebuggerOperations, org.cyrimex.debug.shared.Debugger, IDLEntity {
} // interface Debugger
