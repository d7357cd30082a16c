/*
 * An exception that records a macro name together with the tokens of two tree nodes, which callers
 * can read back through getters. A null node leaves its token null.
 */
package org.cyrimex.parser.model;

import org.antlr.runtime.Token;
import org.cyrimex.parser.CyriMexTree;

public class DoubleMacroException extends Exception {
	private static final long serialVersionUID = -666203662170822732L;

	private final String macroName;

	private final Token firstToken;
	private final Token secondToken;

	public DoubleMacroException(String name, CyriMexTree treeNode, CyriMexTree otherTreeNode) {
		super();
		macroName = name;

		firstToken = treeNode != null ? treeNode.getToken() : null;
		secondToken = otherTreeNode != null ? otherTreeNode.getToken() : null;
	}

	public String getMacroName() {
		return macroName;
	}

	public Token getFirstToken() {
		return firstToken;
	}
	public Token getSecondToken() {
		return secondToken;
	}
}
