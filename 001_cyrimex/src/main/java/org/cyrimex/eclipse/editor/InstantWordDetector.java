/*
 * Tells word rules that a word starts with a letter or underscore and continues with letters,
 * digits or underscores, so "_a1" is a word but "1a" is not.
 */
package org.cyrimex.eclipse.editor;

import org.eclipse.jface.text.rules.IWordDetector;

/** A simple word detector. */
public class InstantWordDetector implements IWordDetector {

  @Override
  public boolean isWordPart(char character) {
    return Character.isLetterOrDigit(character) || character == '_';
  }

  @Override
  public boolean isWordStart(char character) {
    return Character.isLetter(character) || character == '_';
  }

}
