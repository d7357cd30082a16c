/*
 * Test helper that builds a DocumentCommand with offset, text, length and caret fields all preset
 * in one constructor call.
 */
package org.cyrimex.eclipse.mock;

import org.eclipse.jface.text.DocumentCommand;

public class TestCommand extends DocumentCommand {

  public TestCommand(int offset, String text, boolean shiftsCaret, int caretOffset, int length) {
    this.offset = offset;
    this.text = text;
    this.shiftsCaret = shiftsCaret;
    this.caretOffset = caretOffset;
    this.length = length;
  }

}
