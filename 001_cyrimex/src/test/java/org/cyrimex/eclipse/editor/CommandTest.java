/*
 * Tests the line-break handling of CyriMexAutoIndentStrategy. Each test builds a document and a
 * TestCommand, calls handleLineBreak, then checks the command's text and, where asserted,
 * shiftsCaret and caretOffset. In every case the command's first argument matches a position in
 * the document. A BadLocationException fails the test with its message and stack trace.
 */
package org.cyrimex.eclipse.editor;

import java.util.Arrays;

import junit.framework.Assert;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.cyrimex.eclipse.mock.TestCommand;
import org.junit.Test;

public class CommandTest {

    @Test
    public void testSelectMessageIndent() {
        try {
            // Offset 10 is the end of "[ SELECT: ". The expected indent of ten spaces lines the
            // new line up with the column after "SELECT: ".
            TestCommand command = new TestCommand(10, "\r\n", true, -1, 0);
            new CyriMexAutoIndentStrategy().handleLineBreak(new Document("[ SELECT: "), command, "\r\n");
            Assert.assertEquals("\r\n          ", command.text);
        } catch (BadLocationException e) {
            org.junit.Assert.fail(e.getMessage() + ": " + Arrays.toString(e.getStackTrace()));
        }
    }

    @Test
    public void testCompleteBlock() {
        try {
            TestCommand command = new TestCommand("{".length(), "\r\n", true, -1, 0);
            new CyriMexAutoIndentStrategy().handleLineBreak(new Document("{"), command, "\r\n");
            // Caret 5 equals offset 1 plus the four characters of "\r\n" and two spaces, so the
            // caret lands on the indented blank line, before the inserted "\r\n}".
            Assert.assertEquals("\r\n  \r\n}", command.text);
            Assert.assertEquals(false, command.shiftsCaret);
            Assert.assertEquals(5, command.caretOffset);
        } catch (BadLocationException e) {
            org.junit.Assert.fail(e.getMessage() + ": " + Arrays.toString(e.getStackTrace()));
        }
    }

    @Test
    public void testCompleteActionList() {
        try {
            TestCommand command = new TestCommand(1, "\r\n", true, -1, 0);
            // Offset 1 is just after the first "[". The closing "]" is still expected in the
            // inserted text, even though the document already ends with one.
            new CyriMexAutoIndentStrategy().handleLineBreak(new Document("[\r\n[\r\n]"), command, "\r\n");
            Assert.assertEquals("\r\n  \r\n]", command.text);
            Assert.assertEquals(false, command.shiftsCaret);
            Assert.assertEquals(5, command.caretOffset);
        } catch (BadLocationException e) {
            org.junit.Assert.fail(e.getMessage() + ": " + Arrays.toString(e.getStackTrace()));
        }
    }

    @Test
    public void testProcedure() {
        try {
            // Offset 22 is the end of the Define line: 3 characters for "[\r\n" plus 19 for "
            // Define(Procedure)". The caret at 28 is 22 + 2 + 4 spaces, and "  ;" closes at the
            // Define line's indent.
            TestCommand command = new TestCommand(22, "\r\n", true, -1, 0);
            new CyriMexAutoIndentStrategy().handleLineBreak(new Document("[\r\n  Define(Procedure)\r\n]"), command, "\r\n");
            Assert.assertEquals("\r\n    \r\n  ;", command.text);
            Assert.assertEquals(false, command.shiftsCaret);
            Assert.assertEquals(28, command.caretOffset);

            // When the next line already holds ";", only the deeper indent is inserted, and the
            // caret is again at 28.
            TestCommand command1 = new TestCommand(22, "\r\n", true, -1, 0);
            new CyriMexAutoIndentStrategy().handleLineBreak(new Document("[\r\n  Define(Procedure)\r\n  ;\r\n]"),
                    command1, "\r\n");
            Assert.assertEquals("\r\n    ", command1.text);
            Assert.assertEquals(false, command1.shiftsCaret);
            Assert.assertEquals(28, command1.caretOffset);

            // A following Define line does not count as the terminator, so "  ;" is still added.
            TestCommand command2 = new TestCommand(22, "\r\n", true, -1, 0);
            new CyriMexAutoIndentStrategy().handleLineBreak(new Document(
                    "[\r\n  Define(Procedure)\r\n  Define(Procedure2)\r\n  ;\r\n]"), command2, "\r\n");
            Assert.assertEquals("\r\n    \r\n  ;", command2.text);
            Assert.assertEquals(false, command2.shiftsCaret);
            Assert.assertEquals(28, command2.caretOffset);

        } catch (BadLocationException e) {
            org.junit.Assert.fail(e.getMessage() + ": " + Arrays.toString(e.getStackTrace()));
        }
    }
    
    @Test
    public void testProviderCall() {
        try {
            // Offset 61 is the end of the document (3 + 13 + 2 + 14 + 29). The new line keeps the
            // 14-space indent of the line holding the provider call.
            TestCommand command = new TestCommand(61, "\r\n", true, -1, 0);
            new CyriMexAutoIndentStrategy().handleLineBreak(new Document("[\r\n  INITIALIZE:\r\n              projectSetup::CheckOStoreDLLs"), command, "\r\n");
            Assert.assertEquals("\r\n              ", command.text);
        } catch (BadLocationException e) {
            org.junit.Assert.fail(e.getMessage() + ": " + Arrays.toString(e.getStackTrace()));
        }
    }
}
