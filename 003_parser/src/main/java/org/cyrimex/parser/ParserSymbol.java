/*
 * An immutable record of a symbol: its name, SymbolType, source position and the token it came
 * from, all fixed at construction.
 */
package org.cyrimex.parser;

import org.antlr.runtime.Token;

public class ParserSymbol {

	private final String name;

	private final SymbolType type;

	private final SourcePosition pos;
	
	/**
	 * The token the symbol came from, kept so later problems can point at the source.
	 */
	private final Token token;
	
	public ParserSymbol(String name, SymbolType type, SourcePosition pos, Token token) {
		this.name = name;
		this.type = type;
		this.pos = pos;
		this.token = token;
	}

	public String getName() {
		return name;
	}

	public SymbolType getType() {
		return type;
	}

	public SourcePosition getPosition() {
		return pos;
	}
	
	public Token getToken() {
		return token;
	}	
}
