/*
 * Named, read-only variable pairing a name with an IVValue; the value is given at construction or
 * supplied later through setIVValue, and the type name is read from that value.
 */
package org.cyrimex.eclipse.debug.model;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IValue;
import org.cyrimex.eclipse.debug.model.interfaces.ICyriMexVariable;
import org.cyrimex.eclipse.debug.model.interfaces.IVariableAdapter;

/** 
 * Represents a variable in the debugger
 */

public class IVVariable extends IVDebugElement implements ICyriMexVariable {

	private IVariableAdapter adapter;
	private String fName;
	private IVValue fValue;
	
	/**
	 * Leaves fValue null until setIVValue is called; getReferenceTypeName throws
	 * NullPointerException before then.
	 */
	public IVVariable(IDebugTarget aTarget, String aName, IVariableAdapter anAdapter) {
		super(aTarget);
		adapter = anAdapter;
		fName = aName;
	}

	public IVVariable(String aName, IVValue aValue, IVariableAdapter anAdapter) {
		// The debug target is taken from the value, so aValue must not be null.
		super(aValue.getDebugTarget());
		adapter = anAdapter;
		fName = aName;
		fValue = aValue;
	}
	
	public void setIVValue(IVValue aValue) {
		fValue = aValue;
	}
	
	public IValue getValue(){
		return fValue;
	}
	
	
	public String getName() throws DebugException{
		return fName;
	}
	
	public String getReferenceTypeName()throws DebugException {
		return fValue.getReferenceTypeName();
	}
	
	public boolean hasValueChanged() throws DebugException{
		return false;
	}

	public void setValue(String expression) throws DebugException{
		
	}
	
	public void setValue(IValue value) {
		
	}
	
	/**
	 * Modification is refused throughout: both verifyValue overloads return false and both
	 * setValue overloads do nothing.
	 */
	public boolean supportsValueModification(){
		return false;
	}
	
	
	public boolean verifyValue(String expression) throws DebugException{
		return false;
	}
	
	public boolean verifyValue(IValue value){
		return false;
	}
}
