/*
 * The call level of a macro, each level with its display text.
 */
package org.cyrimex.parser.call;

public enum LevelType {

	TOP("TOP-level"),
	SUB("SUB-level"),
	UNUSED("unused");

	private final String text;

	private LevelType(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

}
