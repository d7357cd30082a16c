package org.cyrimex.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class CommandTableTest {

	@Test
	public void noDeprecatedCommandIsAParameterCommand() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			AbstractIVCommandInspector.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("No deprecated parameter-Commands included.", buffer.toString().trim());
		assertTrue(AbstractIVCommandInspector.isCommand("SendMsg"));
		assertTrue(AbstractIVCommandInspector.isDeprecatedCommand("Push"));
	}

	@Test
	public void onlyQualifiedPathsInStringsAreReparsed() {
		assertTrue(AbstractTreeParser.SPECIFIED_ACCESS_PATH_PATTERN.matcher("order.date").matches());
		assertTrue(AbstractTreeParser.SPECIFIED_ACCESS_PATH_PATTERN.matcher("call(Show).title").matches());
		assertFalse(AbstractTreeParser.SPECIFIED_ACCESS_PATH_PATTERN.matcher("Hello").matches());
		assertFalse(AbstractTreeParser.SPECIFIED_ACCESS_PATH_PATTERN.matcher("Hello world.").matches());
		assertTrue(AbstractTreeParser.ACCESS_PATH_PATTERN.matcher("Dialog::list~l.items[]").matches());
	}
}
