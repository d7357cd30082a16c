package org.cyrimex.eclipse.debug.model.interfaces;

import org.eclipse.debug.core.model.IVariable;

/**
 * A variable in the cyrimex model
 * 
 */
public interface ICyriMexVariable extends IVariable {

}
