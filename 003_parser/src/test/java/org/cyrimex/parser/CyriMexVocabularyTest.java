/*
 * Compares, by reflection, the public static int token constants of the tree walker, the parser
 * and the lexer. The parser must declare exactly the walker's constants and the same token names.
 * The lexer must declare only those with values up to 127. The values 128 to 158 must be exactly
 * AbstractParser's artificial token types.
 */
package org.cyrimex.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.junit.Test;

public class CyriMexVocabularyTest {

	@Test
	public void generatedConstantsAreTheWalkersConstants() throws Exception {
		Map<String, Integer> walkers = constants(AttachScanner.class);
		assertEquals(walkers, constants(CyriMexParser.class));
		assertArrayEquals(AttachScanner.tokenNames, new CyriMexParser(null).getTokenNames());

		// the lexer holds the lexer tokens only, the parser's others are the imaginary tokens
		Map<String, Integer> lexerTokens = new TreeMap<String, Integer>(walkers);
		// Removing values above 127 from a copy of the walker's map leaves what the lexer must
		// declare.
		lexerTokens.values().removeIf(type -> type > 127);
		assertEquals(lexerTokens, constants(CyriMexLexer.class));
		Set<Integer> imaginary = new TreeSet<Integer>();
		for (int type = 128; type <= 158; type++) {
			imaginary.add(type);
		}
		assertEquals(imaginary, new TreeSet<Integer>(AbstractParser.getArtificialtokentypes()));
	}

	/**
	 * Keys each int field that is both public and static by its name in a sorted map, so two
	 * classes compare equal only with the same names and values. getDeclaredFields skips inherited
	 * fields.
	 */
	private static Map<String, Integer> constants(Class<?> recognizer) throws IllegalAccessException {
		Map<String, Integer> constants = new TreeMap<String, Integer>();
		for (Field field : recognizer.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			if (field.getType() == int.class && Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers)) {
				constants.put(field.getName(), field.getInt(null));
			}
		}
		return constants;
	}
}
