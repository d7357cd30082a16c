/*
 * Remote reference type for a debuggee: DebuggeeOperations plus standard CORBA object-reference
 * behaviour.
 */
package org.cyrimex.debug.shared;

import org.omg.CORBA.portable.IDLEntity;

public interface Debuggee extends DebuggeeOperations, org.omg.CORBA.Object,
		IDLEntity {
}
