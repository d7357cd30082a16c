/*
 * Runs the help consistency check's main entry and checks its printed report: exactly two lines,
 * one for commands only in the parameter table and one for commands only in the help table.
 */
package org.cyrimex.eclipse.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** CommandHelpInformationProvider.main: the differences between the command table and the help table. */
public class CommandHelpConsistencyTest {

	@Test
	public void listsCommandsFoundInOnlyOneTable() {
		// Keeps the real stream so the finally block restores it even when main throws, and later
		// tests still print to the console.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			CommandHelpInformationProvider.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Trimming drops the final line break, so two printed lines split into exactly two
		// entries; \R matches any kind of line break.
		String[] lines = buffer.toString().trim().split("\\R");
		assertEquals(2, lines.length);
		assertTrue(lines[0], lines[0].startsWith("In parameter, not in help: [") && lines[0].contains("SendMsg"));
		assertTrue(lines[1], lines[1].startsWith("In help, not in parameter: [") && lines[1].contains("SetReference"));
		// Dump is in both tables
		assertFalse(buffer.toString(), buffer.toString().contains("Dump"));
	}
}
