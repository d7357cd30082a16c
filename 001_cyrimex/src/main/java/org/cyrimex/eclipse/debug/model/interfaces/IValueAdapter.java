package org.cyrimex.eclipse.debug.model.interfaces;

import org.eclipse.debug.core.model.IVariable;
import org.cyrimex.eclipse.debug.model.IVValue;

/**
 * Fetches the fields of an object value from the interpreter on demand, so nested values are
 * loaded only when expanded.
 */
public interface IValueAdapter {

    /**
     * Requests the fields of an object referenced by this value,
     * and returns them in an array.
     * 
     * @param value the instant view value referencing the object.
     * @return array containing all variables of this value.
     */
    public IVariable[] getVariablesFor(IVValue value);
}
