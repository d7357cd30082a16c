/*
 * Looks up the help page for a lexer token of the CyriMex editor and returns it as a plugin help
 * URL. The token's type is checked first against a fixed table of keywords and operators. Only if
 * the type is not in that table is the token's exact text looked up in a second table of
 * collection type names. The relative page path from whichever table matches is passed to
 * InstantEditorPlugin.getHelpURL. When neither table matches, the result is null.
 */
package org.cyrimex.eclipse.editor;

import com.google.common.collect.ImmutableMap;

import org.antlr.runtime.Token;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.parser.CyriMexParser;

public class KeywordHelpInformationProvider {

	// keys are token types of the CyriMex lexer
	private static final ImmutableMap<Integer, String> tokenIDToHelp = new ImmutableMap.Builder<Integer, String>()
			.put(CyriMexParser.ARROW, "de/CyriMex/iv0240.htm")
			.put(CyriMexParser.AT, "de/CyriMex/iv0254.htm")
			.put(CyriMexParser.BREAK, "de/CyriMex/iv0269.htm")
			.put(CyriMexParser.CANCEL, "de/CyriMex/iv0274.htm")
			.put(CyriMexParser.CASE, "de/CyriMex/iv0264.htm")
			.put(CyriMexParser.CONTINUE, "de/CyriMex/iv0604.htm")
			.put(CyriMexParser.DO, "de/CyriMex/iv0267.htm")
			.put(CyriMexParser.ELSE, "de/CyriMex/iv0261.htm")
			.put(CyriMexParser.ENDCASE, "de/CyriMex/iv0266.htm")
			.put(CyriMexParser.IF, "de/CyriMex/iv0259.htm")
			.put(CyriMexParser.IFNOT, "de/CyriMex/iv0260.htm")
			.put(CyriMexParser.ITERATE, "de/CyriMex/iv0272.htm")
			.put(CyriMexParser.LOOP, "de/CyriMex/iv0270.htm")
			.put(CyriMexParser.RETURN, "de/CyriMex/iv0282.htm")
			.put(CyriMexParser.WHILE, "de/CyriMex/iv0268.htm")
			.put(CyriMexParser.HASH, "de/CyriMex/iv0229.htm")
			.put(CyriMexParser.AND, "de/CyriMex/iv0256.htm")
			.put(CyriMexParser.NOT, "de/CyriMex/iv0257.htm")
			.put(CyriMexParser.OR, "de/CyriMex/iv0255.htm")
			.put(CyriMexParser.EQ, "de/CyriMex/iv0251.htm")
			.put(CyriMexParser.LT, "de/CyriMex/iv0252.htm")
			.put(CyriMexParser.GT, "de/CyriMex/iv0253.htm")
			.put(CyriMexParser.STAR, "de/CyriMex/iv0249.htm")
			.put(CyriMexParser.MULTEQ, "de/CyriMex/iv0249_1.htm")
			.put(CyriMexParser.PLUS, "de/CyriMex/iv0247.htm")
			.put(CyriMexParser.PLUSEQ, "de/CyriMex/iv0247_1.htm")
			.put(CyriMexParser.MINUS, "de/CyriMex/iv0248.htm")
			.put(CyriMexParser.MINUSEQ, "de/CyriMex/iv0248_1.htm")
			.put(CyriMexParser.SLASH, "de/CyriMex/iv0250.htm")
			.put(CyriMexParser.DIVEQ, "de/CyriMex/iv0250_1.htm")
			.put(CyriMexParser.DECLARE_MACRO, "de/CyriMex/iv0280.htm")
			.put(CyriMexParser.GLOBALVAR, "de/CyriMex/iv0654.htm")
			.put(CyriMexParser.DEFINE_MACRO, "de/CyriMex/iv0279.htm")
			.put(CyriMexParser.SYNOPSIS, "de/CyriMex/iv0672.htm")
			.put(CyriMexParser.DICTIONARY, "de/CyriMex/iv0671.htm")
			.put(CyriMexParser.EXTERN, "de/CyriMex/iv0009.htm")
			.put(CyriMexParser.TRIGGERED_BY, "de/CyriMex/iv0009.htm")
			.put(CyriMexParser.OVERWRITES, "de/CyriMex/iv0009.htm")
			.put(CyriMexParser.WIDGET_ATTACH, "de/CyriMex/iv0302.htm")
			.put(CyriMexParser.WIDGET_FLAG, "de/CyriMex/iv0700.htm").build();

	/**
	 * Keyed by the token's literal text, not its type. The match is case-sensitive, so "list"
	 * finds nothing while "LIST" does. Several names may share one page, but Guava's builder
	 * rejects duplicate keys when build() runs.
	 */
	private static final ImmutableMap<String, String> stringToHelp = new ImmutableMap.Builder<String, String>()
			.put("STACK", "de/CyriMex/iv0685.htm")
			.put("LIST", "de/CyriMex/iv0149.htm#Collection-Typen")
			.put("SET", "de/CyriMex/iv0149.htm#Collection-Typen")
			.put("BAG", "de/CyriMex/iv0149.htm#Collection-Typen")
			.put("ARRAY", "de/CyriMex/iv0149.htm#Collection-Typen")
			.build();

	/**
	 * @param token
	 * @return returns the URL to the file containing the help for this type or
	 *         null, if there is none
	 */
	public static String getHelpForToken(Token token) {
		// Type lookup wins. For a PLUS token, "de/CyriMex/iv0247.htm" is resolved and the text
		// table is never consulted.
		if (tokenIDToHelp.containsKey(token.getType()))
			return InstantEditorPlugin.getHelpURL(tokenIDToHelp.get(token.getType()));
		// Reached only for token types missing from the first table, such as an identifier whose
		// text is "STACK".
		if (stringToHelp.containsKey(token.getText()))
			return InstantEditorPlugin.getHelpURL(stringToHelp.get(token.getText()));
		// Callers must handle null, which means no help page exists for this token.
		return null;
	}

}
