/*
 * Checked exception that carries two declaration tokens, a newer variable declaration and an older
 * one; only the older token can be read back through a getter.
 */
package org.cyrimex.parser;

import org.antlr.runtime.Token;

public class StaticVarException extends Exception {
	private static final long serialVersionUID = -9136024148257490643L;
	private final Token newVariableDeclartion;
	private final Token oldVariableDeclation;

	public StaticVarException(Token variableDeclaration, Token oldVariableDeclaration) {
		this.newVariableDeclartion = variableDeclaration;
		this.oldVariableDeclation = oldVariableDeclaration;
	}

	public Token getOldVariableDeclaration() {
		return oldVariableDeclation;
	}
}
