/*
 * Remote reference type for the debugger side: DebuggerOperations plus standard CORBA
 * object-reference behaviour.
 */
package org.cyrimex.debug.shared;

import org.omg.CORBA.portable.IDLEntity;

public interface Debugger extends DebuggerOperations, org.omg.CORBA.Object,
		IDLEntity {
}
