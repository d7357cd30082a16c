package org.cyrimex.debug.shared.DebuggeePackage;

/**
 * Internal class used to pass an <code>InvalidLocation</code> by reference.
 * 
 * @see InvalidLocation
 */
public final class InvalidLocationHolder
	implements org.omg.CORBA.portable.Streamable
{
	/**
	 * used internally to pass an object by reference
	 */
    public org.cyrimex.debug.shared.DebuggeePackage.InvalidLocation value = null;

    /**
	 * Default constructor
	 */
	public InvalidLocationHolder()
    {
    }
    
	/**
	 * Constructor. 
	 * @param initialValue the initial object value.
	 */
    public InvalidLocationHolder(org.cyrimex.debug.shared.DebuggeePackage.InvalidLocation initialValue)
    {
        // The reference is stored as given, so the holder and the caller share the same exception
        // object.
        value = initialValue;
    }
    
	/**
	 * Implements the <code>_read</code> method of <code>org.omg.CORBA.portable.Streamable</code>.
	 * 
	 * @param i the <code>CDR</code> Stream from which to read
	 */
    public void _read(org.omg.CORBA.portable.InputStream i)
    {
        // Replaces any earlier value with a new exception decoded from the stream by the helper.
        value = org.cyrimex.debug.shared.DebuggeePackage.InvalidLocationHelper.read(i);
    }

	/**
	 * Implements the <code>_write</code> method of <code>org.omg.CORBA.portable.Streamable</code>.
	 * 
	 * @param o the <code>CDR</code> Stream to which to write
	 */
    public void _write(org.omg.CORBA.portable.OutputStream o)
    {
        // Delegates encoding to the helper; the value must be set before writing.
        org.cyrimex.debug.shared.DebuggeePackage.InvalidLocationHelper.write(o,value);
    }

	/**
	 * Implements the <code>_type</code> method of <code>org.omg.CORBA.portable.Streamable</code>.
	 * 
	 * @return the <code>TypeCode</code> of an <code>InvalidLocation</code>
	 */
    public org.omg.CORBA.TypeCode _type()
    {
        // Returns the type code of the exception, not of this holder.
        return org.cyrimex.debug.shared.DebuggeePackage.InvalidLocationHelper.type();
    }

}
