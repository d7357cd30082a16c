package org.cyrimex.debug.shared.v2;

/**
 * Internal class used to pass an <code>Breakpoint</code> by reference.
 * 
 * @see Breakpoint
 */
public final class BreakpointHolder
	implements org.omg.CORBA.portable.Streamable
{
	/**
	 * used internally to pass an object by reference
	 */
    public org.cyrimex.debug.shared.v2.Breakpoint value = null;

    /**
	 * Default constructor
	 */
	public BreakpointHolder()
    {
    }
    
	/**
	 * Constructor. 
	 * @param initialValue the initial object value. 
	 */
    public BreakpointHolder(org.cyrimex.debug.shared.v2.Breakpoint initialValue)
    {
        // The holder keeps the same breakpoint reference rather than a copy.
        value = initialValue;
    }
    
	/**
	 * Implements the <code>_read</code> method of <code>org.omg.CORBA.portable.Streamable</code>.
	 * 
	 * @param i the <code>CDR</code> Stream from which to read
	 */
    public void _read(org.omg.CORBA.portable.InputStream i)
    {
        // A fresh breakpoint is decoded, discarding whatever the holder held before.
        value = org.cyrimex.debug.shared.v2.BreakpointHelper.read(i);
    }

	/**
	 * Implements the <code>_write</code> method of <code>org.omg.CORBA.portable.Streamable</code>.
	 * 
	 * @param o the <code>CDR</code> Stream to which to write
	 */
    public void _write(org.omg.CORBA.portable.OutputStream o)
    {
        // Encoding is delegated to the helper, so the value should be set before writing.
        org.cyrimex.debug.shared.v2.BreakpointHelper.write(o,value);
    }

	/**
	 * Implements the <code>_type</code> method of <code>org.omg.CORBA.portable.Streamable</code>.
	 * 
	 * @return the <code>TypeCode</code> of a <code>Breakpoint</code>
	 */
    public org.omg.CORBA.TypeCode _type()
    {
        // The type code describes a breakpoint, which lets the ORB marshal the holder generically.
        return org.cyrimex.debug.shared.v2.BreakpointHelper.type();
    }
}
