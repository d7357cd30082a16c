/*
 * Parses a num file from a string with NumLexer and NumParser. It checks the blocks the parser
 * stores in numBlocks, keyed by block name, and the entries of a block whose value repeats an
 * earlier entry's value.
 */
package org.cyrimex.parser;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.cyrimex.parser.NumBlock.DoubleEntry;
import org.cyrimex.parser.problems.ProblemObject;
import org.junit.Test;

public class NumFileTest {

	@Test
	public void blocksAndDoubledEntryAreRead() throws Exception {
		String num = "// units\n"
				+ "Units {\n"
				+ "  1, \"Piece\", 0x1\n"
				+ "  -2, T(\"Box\", \"Karton\"), 2\n"
				+ "  1, \"Pack\", 3\n"
				+ "}\n"
				+ "Colors { 0, \"Red\", 0 }\n";
		List<ProblemObject> problems = new ArrayList<ProblemObject>();
		NumLexer lexer = new NumLexer(new ANTLRStringStream(num));
		lexer.setErrorListener(problems::add);
		NumParser parser = new NumParser(new CommonTokenStream(lexer));
		parser.addErrorListener(problems::add);
		parser.numfile();

		assertEquals(new ArrayList<ProblemObject>(), problems);
		assertEquals(2, parser.numBlocks.size());
		List<DoubleEntry> doubles = parser.numBlocks.get("Units").getDoubleEntries();
		assertEquals(1, doubles.size());
		// the value 1 is given a second time in line 5; the block is not used by the ini file
		assertEquals(187, doubles.get(0).getId(false));
		assertEquals(5, doubles.get(0).getToken().getLine());
		assertEquals(0, parser.numBlocks.get("Colors").getDoubleEntries().size());
	}
}
