package org.cyrimex.debug.shared.v2;

/**
 * Internal class used to pass an <code>CollectionClass</code> by reference.
 * 
 * @see CollectionClass
 */
public final class CollectionClassHolder
	implements org.omg.CORBA.portable.Streamable
{
	/**
	 * used internally to pass an object by reference
	 */
    public org.cyrimex.debug.shared.v2.CollectionClass value = null;

    /**
	 * Default constructor
	 */
	public CollectionClassHolder()
    {
    }
    
	/**
	 * Constructor. 
	 * @param initialValue the initial object value. 
	 */
    public CollectionClassHolder(org.cyrimex.debug.shared.v2.CollectionClass initialValue)
    {
        // The held collection is the caller's object, not a copy.
        value = initialValue;
    }
    
	/**
	 * Implements the <code>_read</code> method of <code>org.omg.CORBA.portable.Streamable</code>.
	 * 
	 * @param i the <code>CDR</code> Stream from which to read
	 */
    public void _read(org.omg.CORBA.portable.InputStream i)
    {
        // Replaces the held value with a collection decoded by the helper.
        value = org.cyrimex.debug.shared.v2.CollectionClassHelper.read(i);
    }

	/**
	 * Implements the <code>_write</code> method of <code>org.omg.CORBA.portable.Streamable</code>.
	 * 
	 * @param o the <code>CDR</code> Stream to which to write
	 */
    public void _write(org.omg.CORBA.portable.OutputStream o)
    {
        // Delegates to the helper; the value should be set before writing.
        org.cyrimex.debug.shared.v2.CollectionClassHelper.write(o, value);
    }

	/**
	 * Implements the <code>_type</code> method of <code>org.omg.CORBA.portable.Streamable</code>.
	 * 
	 * @return the <code>TypeCode</code> of a <code>CollectionClass</code>
	 */
    public org.omg.CORBA.TypeCode _type()
    {
        // Reports the collection type code so the ORB can marshal the holder.
        return org.cyrimex.debug.shared.v2.CollectionClassHelper.type();
    }
}
