/*
 * Wraps one TypedValue from the debugged program for the Eclipse variables view, fixing its
 * display string at construction and deriving its type name on each request. Both texts come from
 * switches on the numeric discriminator of the value kind, each case reading the matching accessor
 * of the TypedValue. Vector and class values are flagged as having variables, and their children
 * are fetched on request from the IValueAdapter, which receives this value.
 */
package org.cyrimex.eclipse.debug.model;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IVariable;
import org.cyrimex.debug.shared.CxClass;
import org.cyrimex.debug.shared.MLString;
import org.cyrimex.debug.shared.TypedValue;
import org.cyrimex.debug.shared.ValueKind;
import org.cyrimex.eclipse.debug.model.interfaces.ICyriMexValue;
import org.cyrimex.eclipse.debug.model.interfaces.IValueAdapter;

/** Represents a value in the debugger */
public class IVValue extends IVDebugElement implements ICyriMexValue {

	private String repesentation;
	private TypedValue content;
	private boolean fHasVariables;
	private IValueAdapter fAdapter;

    /**
     * Returns the value of the specific content
     * 
     * @param aSmalltalkValue
     * @return value
     */
	private String getValueOfTypeValueAsString(TypedValue aSmalltalkValue) {
		// Builds the text per kind; e.g. a collection of cardinality 4 gives "collection [4]", a
		// string value is wrapped in double quotes, and an unmatched kind gives "unknown".
		String patchedValue = "";
		if (fHasVariables) {
			patchedValue = "complex";
		} else {
			// switch on the numeric value of the value kind
			switch(aSmalltalkValue.discriminator().value()) {
				case 7: patchedValue = aSmalltalkValue.classVal().description;
					break;
				case 8: patchedValue = "collection [" + String.valueOf(aSmalltalkValue.collVal().cardinality) +"]";
					break;
				case 2: patchedValue = String.valueOf(aSmalltalkValue.longVal());
					break;
				case 1: patchedValue = aSmalltalkValue.markVal();
					break;
				case 6: patchedValue = convertMlStringValToString(aSmalltalkValue.mlstringVal());
					break;
				case 0: patchedValue = aSmalltalkValue.constantVal();
					break;
				case 3: patchedValue = String.valueOf(aSmalltalkValue.numberVal());
					break;
				case 4: patchedValue = aSmalltalkValue.valueVal();
					break;
				case 5: patchedValue = "\"" + aSmalltalkValue.stringVal() + "\"";
					break;
				case 9: patchedValue = "Vector [" + String.valueOf(aSmalltalkValue.vectorVal().length) +"]";
					break;
				default:
					patchedValue = "unknown";
					break;
			}
		}
		return patchedValue;
	}
	
    /**
     * Converting multi language strings to string representation
     * 
     * @param aMLStrVal
     * @return the string representation of the values
     */
    private String convertMlStringValToString(MLString aMLStrVal) {
    	StringBuffer   mlStrValue = new StringBuffer();
		mlStrValue.append("[");
		mlStrValue.append(aMLStrVal.strings.length);
		mlStrValue.append("]");
		mlStrValue.append(" n=\"");
		// currentLanguage must be a valid index into strings or an ArrayIndexOutOfBoundsException
		// is thrown; e.g. three strings with current one abc give [3] n="abc".
		mlStrValue.append(aMLStrVal.strings[aMLStrVal.currentLanguage]);
		mlStrValue.append("\"");
		return mlStrValue.toString();
	}

	public IVValue(IVDebugTarget debugTarget, TypedValue aValue, IValueAdapter anAdapter) {
		super(debugTarget);
		repesentation = getValueOfTypeValueAsString(aValue);
		content = aValue;
		// Only vector and class values have children; hasVariables and getVariables depend on this
		// flag.
		fHasVariables = ( aValue.discriminator() == ValueKind.VECTOR_VAL || aValue.discriminator() == ValueKind.CXCLASS_VAL);
		fAdapter = anAdapter;
	}

	/**
     * Returns the name of the reference type of this value. 
     */
	public String getReferenceTypeName() throws DebugException {

		// Kinds without a case here, including the one shown through valueVal in the display text,
		// fall to the default and get complex or unknown according to fHasVariables.
		switch (content.discriminator().value()) {
			case 7: return getReferenceTypeNameForClass(content.classVal());
			// E.g. a persistent collection described as items yields "items (PERSISTENT)".
			case 8: return content.collVal().description + " (" + ((content.collVal().isPersistent)?"PERSISTENT)":"TRANSIENT)");
			case 2: return "Integer";
			case 1: return "Mark";
			case 6: return getReferenceTypeNameForMLString(content.mlstringVal());
			case 0: return "Constant";
			case 3: return "CX_NUMERIC";
			case 5: return "String";
			case 9: return "Vector";
			default:
				if (fHasVariables) { return "complex";} else { return "unknown"; }
		}
	}

	
    /**
     * Returns the reference type name if it is a multi language string
     * 
     * @param objectVal
     * @return the reference type name
     */
	private String getReferenceTypeNameForMLString(MLString objectVal) {
		StringBuffer		classTypeName = new StringBuffer();
    	classTypeName.append("MLString");
		// A transient multi-language string gets just MLString, unlike classes and collections,
		// which always carry a PERSISTENT or TRANSIENT suffix.
		if (objectVal.isPersistent)    { classTypeName.append(" (PERSISTENT)");}
		return classTypeName.toString();
	}

    /**
     * Returns the reference type name if it is a custom class
     * 
     * @param objectVal
     * @return the reference type name
     */
	private String  getReferenceTypeNameForClass(CxClass objectVal) {
		StringBuffer		classTypeName = new StringBuffer();
		// An empty name becomes Unknown Class, so a transient unnamed class reads "Unknown Class
		// (TRANSIENT)"; a null classname throws NullPointerException.
		if (objectVal.classname.isEmpty()) {
			classTypeName.append("Unknown Class");
	    	
		} else {
			classTypeName.append(objectVal.classname);
		}
		classTypeName.append(" (");
		classTypeName.append((objectVal.isPersistent) ? "PERSISTENT)" : "TRANSIENT)");
		return classTypeName.toString();
	}

	
	public String getValueString() throws DebugException {
		return repesentation;
	}
	
    public IVariable[] getVariables() throws DebugException{
    	if (hasVariables()) {
    		return fAdapter.getVariablesFor(this);
    	}
    	// Returns null rather than an empty array for values without children.
    	return null;
    }

	
	public boolean hasVariables() throws DebugException {
		return fHasVariables;
	}

	
	public boolean isAllocated() throws DebugException {
		return true;
	}

}
