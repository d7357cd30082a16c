package org.cyrimex.debug.shared.v2;

/**
 * File, request name, line, column and length that identify a position within a file.
 *   
 * @see StackFrame
 */
public final class CodePosition
	implements org.omg.CORBA.portable.IDLEntity
{        

	/**
	 * The path of the source file.
	 */
    public java.lang.String file = null;
    
    /**
	 * Name of the function containing the position.
	 */
    public java.lang.String requestName = null;
    
	/**
	 * Line in the file
	 */
    public int line = (int)0;
    
	/**
	 * Column in the line
	 */
    public int col = (int)0;

	/**
	 * Length of the source range at the position.
	 */
    public int length = (int)0;

	/**
	 * Default constructor.
	 */
	public CodePosition() 
	{ 
	}
    
	/**
	 * Constructor.
	 * @param _file source file containing the position
	 * @param _requestName name of the function containing the position
	 * @param _line line in the source file
	 * @param _col column in the line
	 * @param _length the length of the source range
	 */
    public CodePosition(String _file, String _requestName, int _line, int _col, int _length)
    { 
        // Strings are kept as given; null values are accepted here but are written as wide strings
        // by the helper.
        file = _file;
        requestName = _requestName;
        // Line, column and length are stored unchecked, so negative or zero values pass through.
        line = _line;
        col = _col;
        length = _length;
    }
}
