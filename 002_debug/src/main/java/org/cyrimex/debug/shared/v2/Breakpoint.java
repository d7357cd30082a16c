package org.cyrimex.debug.shared.v2;

/**
 * Breakpoint to set or remove, defined by its code position.
 *
 * @see DebuggeeOperations#SetBreakpointV2
 * @see DebuggeeOperations#RemoveBreakpointV2
 * @see CodePosition  
 */
public final class Breakpoint
	implements org.omg.CORBA.portable.IDLEntity
{        
    /** 
	 * Position of the breakpoint.
	 */
    public org.cyrimex.debug.shared.v2.CodePosition position = null;

	/**
	 * Default constructor. The position is left unset.
	 */
	public Breakpoint() 
	{ 
	}
   
    /**
     * Constructor. Will set the breakpoint to the given position. 
     * @param _position position of the breakpoint
     */
    public Breakpoint(CodePosition _position)
    { 
        // The position is stored by reference, so later changes to it also change this breakpoint.
        position = _position;
    }
}
