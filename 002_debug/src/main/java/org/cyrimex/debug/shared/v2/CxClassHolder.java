package org.cyrimex.debug.shared.v2;

/**
 * Internal class used to pass an <code>CxClass</code> by reference.
 * 
 * @see CxClass
 */
public final class CxClassHolder
	implements org.omg.CORBA.portable.Streamable
{
	/**
	 * the actual object passed by reference
	 */
	public org.cyrimex.debug.shared.v2.CxClass value = null;

	/**
	 * Default constructor
	 */
	public CxClassHolder()
    {
    }
    
	/**
	 * Constructor. 
	 * @param _initialValue the initial object value. 
	 */
    public CxClassHolder(org.cyrimex.debug.shared.v2.CxClass _initialValue)
    {
        // The given object is kept by reference.
        value = _initialValue;
    }
    
	/**
	 * Implements the <code>_read</code> method of <code>org.omg.CORBA.portable.Streamable</code>.
	 * 
	 * @param i the <code>CDR</code> Stream from which to read
	 */
    public void _read(org.omg.CORBA.portable.InputStream i)
    {
        // A newly decoded value replaces the one held before.
        value = org.cyrimex.debug.shared.v2.CxClassHelper.read(i);
    }

	/**
	 * Implements the <code>_write</code> method of <code>org.omg.CORBA.portable.Streamable</code>.
	 * 
	 * @param o the <code>CDR</code> Stream to which to write
	 */
    public void _write(org.omg.CORBA.portable.OutputStream o)
    {
        // Encoding is delegated to the helper; the value should be set first.
        org.cyrimex.debug.shared.v2.CxClassHelper.write(o, value);
    }

	/**
	 * Implements the <code>_type</code> method of <code>org.omg.CORBA.portable.Streamable</code>.
	 * 
	 * @return the <code>TypeCode</code> of a <code>CxClass</code>
	 */
    public org.omg.CORBA.TypeCode _type()
    {
        // Returns the type code of the executable class.
        return org.cyrimex.debug.shared.v2.CxClassHelper.type();
    }
}
