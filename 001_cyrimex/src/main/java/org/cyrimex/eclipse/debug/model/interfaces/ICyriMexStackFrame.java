package org.cyrimex.eclipse.debug.model.interfaces;

import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IVariable;

/**
 * A Stackframe in the cyrimex model.
 * 
 */
public interface ICyriMexStackFrame extends IStackFrame {

	/**
	 * Returns the local variables in this stack frame.
	 * 
	 * @return the list of cyrimex variables local to this stack frame
	 */
	public IVariable[] getVariables();
	
	/**
	 * Returns the name of the sourcefile attached to this stack
	 * frame.
	 * 
	 * @return the name of the sourcefile.
	 */
	public String getSourceName();
	
	
}
