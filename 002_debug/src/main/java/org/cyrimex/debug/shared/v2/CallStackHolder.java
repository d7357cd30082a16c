package org.cyrimex.debug.shared.v2;

/**
 * Internal class used to pass a call stack (array of <code>StackFrame</code>) by reference.
 * 
 * @see StackFrame
 */ 
public final class CallStackHolder
	implements org.omg.CORBA.portable.Streamable
{
	/**
	 * used internally to pass an object by reference
	 */
    public org.cyrimex.debug.shared.v2.StackFrame value[] = null;

    /**
	 * Default constructor
	 */
	public CallStackHolder()
    {
    }
 
     /**
     * Constructor
     * @param initialValue the initial object value
     */
    public CallStackHolder(org.cyrimex.debug.shared.v2.StackFrame[] initialValue)
    {
        // The array is shared with the caller, not copied; null is accepted here.
        value = initialValue;
    }
    
	/**
	 * Implements the <code>_read</code> method of <code>org.omg.CORBA.portable.Streamable</code>.
	 * 
	 * @param i the <code>CDR</code> Stream from which to read
	 */
	public void _read(org.omg.CORBA.portable.InputStream i)
    {
        // Reads a whole call stack; the helper decides its length from the stream.
        value = org.cyrimex.debug.shared.v2.CallStackHelper.read(i);
    }

	/**
	 * Implements the <code>_write</code> method of <code>org.omg.CORBA.portable.Streamable</code>.
	 * 
	 * @param o the <code>CDR</code> Stream to which to write
	 */
	public void _write(org.omg.CORBA.portable.OutputStream o)
    {
        // The array is written through the helper, which owns the sequence encoding.
        org.cyrimex.debug.shared.v2.CallStackHelper.write(o,value);
    }
    
   /**
	* Implements the <code>_type</code> method of <code>org.omg.CORBA.portable.Streamable</code>.
	* 
	* @return the <code>TypeCode</code> of an array of <code>StackFrame</code>
	*/
    public org.omg.CORBA.TypeCode _type()
    {
        // Reports the type code of a stack frame array as defined by the helper.
        return org.cyrimex.debug.shared.v2.CallStackHelper.type();
    }
}
