package org.cyrimex.eclipse.debug.model.interfaces;

import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.jface.text.Position;
import org.cyrimex.debug.shared.CodePosition;

/**
 * A breakpoint on an Instant View statement.
 * 
 */
public interface ICyriMexBreakpoint extends IBreakpoint {
	
	/**
	 * The marker attribute name of the column attribute (value <code>"org.cyrimex.debug.breakpoint.column"</code>).
	 * Value is of type <code>int</code>.
	 */
	public static final String COLUMN = "org.cyrimex.debug.breakpoint.column";
	
	/**
	 * Returns an informative name for the breakpoint constructed 
	 * from the request name and the reference type name
	 * 
	 * @return the name
	 */
	public String getRequestName();
	
	/**
	 * Returns the offset and the length for the point of application.
	 * Usually the position within the sourcefile is the same as stored
	 * for the breakpoint. However, if the user has been edited the file
	 * and has shifted the breakpoint code, the position will is corrected
	 * to indicate the corrected point.
	 * 
	 * @return the corrected position in the source file.
	 */
	public Position getPositionInSource();
	
	/**
	 * Corrects the internal position within the source by replacing
	 * the attributes by those in the provided position.
	 * 
	 * @param pos the corrected position in the source file.
	 */
	public void correctPosition(CodePosition pos);
	
	/**
	 * Returns the line of the breakpoint
	 * 
	 * @return the line of the breakpoint
	 */
	public int getLine();

    /**
     * Returns the column of the breakpoint
     * 
     * @return the column of the breakpoint
     */
    public short getCol();

    /**
     * Returns the columns length
     * 
     * @return the columns length
     */
    public int getLength();

	/**
	 * Returns the path of the file in which the breakpoint is set
	 * 
	 * @return the path of the file in which the breakpoint is set
	 */
	public IPath getFile();
}
