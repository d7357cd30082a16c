package org.cyrimex.eclipse.debug.model.interfaces;

/**
 * Writes variable values back to the interpreter.
 */
public interface IVariableAdapter {

    /*
     * Sets the value for a given variable on the interpreter.
     * The set value also updates the variable value in this adapter.
     */
    public void setValueFor(ICyriMexVariable var, ICyriMexValue value);
}
