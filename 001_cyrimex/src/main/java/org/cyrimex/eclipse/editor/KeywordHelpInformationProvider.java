package org.cyrimex.eclipse.editor;

import com.google.common.collect.ImmutableMap;

import org.antlr.runtime.Token;
import org.cyrimex.eclipse.InstantEditorPlugin;

/**
 * Maps lexer tokens to help pages, first by token type and then by token text. Paths are relative
 * and are turned into URLs by the plugin.
 */
public class KeywordHelpInformationProvider {

	// keys are token types of the CyriMex lexer
	private static final ImmutableMap<Integer, String> tokenIDToHelp = new ImmutableMap.Builder<Integer, String>()
			.put(7, "de/CyriMex/iv0240.htm")
			.put(8, "de/CyriMex/iv0254.htm")
			.put(11, "de/CyriMex/iv0269.htm")
			.put(13, "de/CyriMex/iv0274.htm")
			.put(14, "de/CyriMex/iv0264.htm")
			.put(21, "de/CyriMex/iv0604.htm")
			.put(30, "de/CyriMex/iv0267.htm")
			.put(33, "de/CyriMex/iv0261.htm")
			.put(34, "de/CyriMex/iv0266.htm")
			.put(58, "de/CyriMex/iv0259.htm")
			.put(59, "de/CyriMex/iv0260.htm")
			.put(66, "de/CyriMex/iv0272.htm")
			.put(69, "de/CyriMex/iv0270.htm")
			.put(98, "de/CyriMex/iv0282.htm")
			.put(122, "de/CyriMex/iv0268.htm")
			.put(54, "de/CyriMex/iv0229.htm")
			.put(5, "de/CyriMex/iv0256.htm")
			.put(80, "de/CyriMex/iv0257.htm")
			.put(84, "de/CyriMex/iv0255.htm")
			.put(35, "de/CyriMex/iv0251.htm")
			.put(72, "de/CyriMex/iv0252.htm")
			.put(53, "de/CyriMex/iv0253.htm")
			.put(105, "de/CyriMex/iv0249.htm")
			.put(77, "de/CyriMex/iv0249_1.htm")
			.put(90, "de/CyriMex/iv0247.htm")
			.put(91, "de/CyriMex/iv0247_1.htm")
			.put(73, "de/CyriMex/iv0248.htm")
			.put(74, "de/CyriMex/iv0248_1.htm")
			.put(103, "de/CyriMex/iv0250.htm")
			.put(29, "de/CyriMex/iv0250_1.htm")
			.put(24, "de/CyriMex/iv0280.htm")
			.put(52, "de/CyriMex/iv0654.htm")
			.put(26, "de/CyriMex/iv0279.htm")
			.put(108, "de/CyriMex/iv0672.htm")
			.put(27, "de/CyriMex/iv0671.htm")
			.put(36, "de/CyriMex/iv0009.htm")
			.put(116, "de/CyriMex/iv0009.htm")
			.put(85, "de/CyriMex/iv0009.htm")
			.put(123, "de/CyriMex/iv0302.htm")
			.put(125, "de/CyriMex/iv0700.htm").build();

	/**
	 * Looked up by exact token text, so case matters: "list" gets no help page. Several collection
	 * keywords share one anchor on the same page.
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
		// Token type wins over text, so a token whose type is mapped never reaches the text
		// lookup.
		if (tokenIDToHelp.containsKey(token.getType()))
			return InstantEditorPlugin.getHelpURL(tokenIDToHelp.get(token.getType()));
		if (stringToHelp.containsKey(token.getText()))
			return InstantEditorPlugin.getHelpURL(stringToHelp.get(token.getText()));
		// No help page for this token; callers must handle null.
		return null;
	}

}
