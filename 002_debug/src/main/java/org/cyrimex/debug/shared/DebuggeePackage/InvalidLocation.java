package org.cyrimex.debug.shared.DebuggeePackage;

/**
 * Exception thrown when a breakpoint location is invalid.
 * 
 * @see org.cyrimex.debug.shared.v2.DebuggeeOperations#SetBreakpointV2
 */
public final class InvalidLocation
	extends org.omg.CORBA.UserException
{
	/**
	 * Constructor. The exception message will only contain the repository id.
	 * 
	 * @see InvalidLocation#InvalidLocation(String)
	 */
    public InvalidLocation()
    {
        // Without a reason, the message is just the repository id of the exception type.
        super(org.cyrimex.debug.shared.DebuggeePackage.InvalidLocationHelper.id()); 
    }
    
    /**
     * Constructor. Will set the reason why an invalid location exception was thrown.
     * @param _why the reason why the invalid location exception was thrown
     */
    public InvalidLocation(String _why)
    {
        // Two spaces separate the repository id from the reason; a null reason is appended as the
        // text "null".
        super(org.cyrimex.debug.shared.DebuggeePackage.InvalidLocationHelper.id() + "  " + _why); 
    }
}
