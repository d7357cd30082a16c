package org.cyrimex.eclipse.debug.model.interfaces;

import org.eclipse.debug.core.model.IValue;

/**
 * A value in the cyrimex model. 
 * 
 */
public interface ICyriMexValue extends IValue {

}
