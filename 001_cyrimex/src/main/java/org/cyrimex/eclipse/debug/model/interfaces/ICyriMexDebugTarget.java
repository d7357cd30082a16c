package org.cyrimex.eclipse.debug.model.interfaces;

import org.eclipse.debug.core.model.IDebugTarget;

/**
 * A debug target in the cyrimex model
 * 
 */
public interface ICyriMexDebugTarget extends IDebugTarget {
	
}
