package org.cyrimex.debug.shared.v2;

/**
 * Addresses and description of a class of executables or tools.
 *
 * @see Debuggee 
 */ 
public final class CxClass
	implements org.omg.CORBA.portable.IDLEntity
{        
    /** This is true if the executable/tools class is persistent.
	 */
	public boolean isPersistent = (boolean)false;

    /** The executable/tools class address.
	 */
	public java.lang.String address = null;
    
    /** Description of the executable/tools address.
	 */
	public java.lang.String description = null;
    
    /** The classname(s) of the executable/tools.
	 */
	public java.lang.String classname = null;

	/**
	 * Default constructor. Leaves the strings null and the persistence flag false.
	 */
	public CxClass() 
	{ 
	}
   
    /**
     * Constructor. Will set the persistence flag as well as all strings.
     * @param _isPersistent true if the executable/tools class is persistent
     * @param _address address of the executable/tools
     * @param _description description of the executable/tools
     * @param _classname classname(s) of the executable/tools
     */
    public CxClass(boolean _isPersistent, String _address, String _description, String _classname)
    { 
        // The flag and all three strings are stored as given; any string may be null.
        isPersistent = _isPersistent;
        address = _address;
        description = _description;
        classname = _classname;
    }
}
