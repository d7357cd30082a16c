package org.cyrimex.debug.shared.v2;

/**
 * Internal class used to pass an <code>Debuggee</code> by reference.
 * 
 * @see Debuggee
 */
public final class DebuggeeHolder
	implements org.omg.CORBA.portable.Streamable
{
	/**
	 * used internally to pass an object by reference
	 */
    public org.cyrimex.debug.shared.v2.Debuggee value = null;

    /**
	 * Default constructor
	 */
	public DebuggeeHolder()
    {
    }
    
	/**
	 * Constructor. 
	 * @param _initialValue the initial object value. 
	 */
    public DebuggeeHolder(org.cyrimex.debug.shared.v2.Debuggee _initialValue)
    {
        // The reference is kept as given and may be null.
        value = _initialValue;
    }
    
	/**
	 * Implements the <code>_read</code> method of <code>org.omg.CORBA.portable.Streamable</code>.
	 * 
	 * @param i the <code>CDR</code> Stream from which to read
	 */
    public void _read(org.omg.CORBA.portable.InputStream i)
    {
        // Reading goes through the helper, which narrows and may throw BAD_PARAM.
        value = org.cyrimex.debug.shared.v2.DebuggeeHelper.read(i);
    }

	/**
	 * Implements the <code>_write</code> method of <code>org.omg.CORBA.portable.Streamable</code>.
	 * 
	 * @param o the <code>CDR</code> Stream to which to write
	 */
    public void _write(org.omg.CORBA.portable.OutputStream o)
    {
        // The held reference is written as an object reference by the helper.
        org.cyrimex.debug.shared.v2.DebuggeeHelper.write(o,value);
    }

	/**
	 * Implements the <code>_type</code> method of <code>org.omg.CORBA.portable.Streamable</code>.
	 * 
	 * @return the <code>TypeCode</code> of a <code>Debuggee</code>
	 */
    public org.omg.CORBA.TypeCode _type()
    {
        // Returns the interface type code of the debuggee.
        return org.cyrimex.debug.shared.v2.DebuggeeHelper.type();
    }
}
