package org.cyrimex.debug.shared.v2;

/**
 * Interface definition: Debuggee (version 2).
 * 
 * ID:'IDL:cyrimex/debug/shared/v2/Debuggee:1.0'
 * 
 * The operations are defined by DebuggeeOperations and its parent interfaces.
 * 
 * @see Breakpoint
 * @see CodePosition
 */
public interface Debuggee
    extends DebuggeeOperations, 
            org.cyrimex.debug.shared.Debuggee,
            org.omg.CORBA.portable.IDLEntity
{
} // interface Debuggee
