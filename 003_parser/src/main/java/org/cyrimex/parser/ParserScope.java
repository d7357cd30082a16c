/*
 * A flat table from names to symbols: define replaces any symbol already stored under the same
 * name, and resolve returns null for unknown names.
 */
package org.cyrimex.parser;

import java.util.HashMap;

public class ParserScope {

	private final HashMap<String, ParserSymbol> scope = new HashMap<>();

	public void define(ParserSymbol symbol) {
		scope.put(symbol.getName(), symbol);
	}

	public ParserSymbol resolve(String name) {
		return scope.get(name);
	}
	
	public void remove(String name){
		scope.remove(name);
	}
}
