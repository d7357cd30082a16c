/*
 * Holds one parsed parameter: its symbol type, an optional text value and whether it is a position
 * parameter, with a compact and a readable text form.
 */
package org.cyrimex.parser.internal;

import org.cyrimex.parser.SymbolType;

public class ParameterInformation {

	public final SymbolType type;
	public final String value;
	private boolean isPositionParameter;

	public ParameterInformation(SymbolType type, String value, boolean isPositionParameter) {
		this.type = type;
		this.value = value;
		this.isPositionParameter = isPositionParameter;
	}

	public boolean isPositionParameter() { return isPositionParameter; }

	@Override
	public String toString() {
		if(value != null)
			return "{" + type + ":" + value + "}";
		else
			return type.toString();
	}

	/**
	 * The type is lowercased only when a value is present; without a value, the type is quoted
	 * unchanged.
	 */
	public String toElaborativeString() {
		if(value != null)
			return "the " + type.toString().toLowerCase() + " \"" + value + "\"";
		else
			return "\"" + type + "\"";
	}
}
