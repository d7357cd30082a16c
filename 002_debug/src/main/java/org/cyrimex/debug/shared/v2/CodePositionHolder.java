package org.cyrimex.debug.shared.v2;

/**
 * Internal class used to pass an <code>CodePosition</code> by reference.
 * 
 * @see CodePosition
 */
public final class CodePositionHolder
	implements org.omg.CORBA.portable.Streamable
{
	/**
	 * used internally to pass an object by reference
	 */
    public org.cyrimex.debug.shared.v2.CodePosition value = null;

    /**
	 * Default constructor
	 */
	public CodePositionHolder()
    {
    }
    
	/**
	 * Constructor. 
	 * @param initialValue the initial object value. 
	 */
    public CodePositionHolder(org.cyrimex.debug.shared.v2.CodePosition initialValue)
    {
        // The holder stores the caller's position object itself, not a copy.
        value = initialValue;
    }
    
	/**
	 * Implements the <code>_read</code> method of <code>org.omg.CORBA.portable.Streamable</code>.
	 * 
	 * @param i the <code>CDR</code> Stream from which to read
	 */
    public void _read(org.omg.CORBA.portable.InputStream i)
    {
        // Overwrites the held value with a newly decoded position.
        value = org.cyrimex.debug.shared.v2.CodePositionHelper.read(i);
    }

	/**
	 * Implements the <code>_write</code> method of <code>org.omg.CORBA.portable.Streamable</code>.
	 * 
	 * @param o the <code>CDR</code> Stream to which to write
	 */
    public void _write(org.omg.CORBA.portable.OutputStream o)
    {
        // Encoding is delegated to the helper, so the value should be set first.
        org.cyrimex.debug.shared.v2.CodePositionHelper.write(o,value);
    }

	/**
	 * Implements the <code>_type</code> method of <code>org.omg.CORBA.portable.Streamable</code>.
	 * 
	 * @return the <code>TypeCode</code> of a <code>CodePosition</code>
	 */
    public org.omg.CORBA.TypeCode _type()
    {
        // Returns the code position type code so the ORB can marshal this holder.
        return org.cyrimex.debug.shared.v2.CodePositionHelper.type();
    }
}
