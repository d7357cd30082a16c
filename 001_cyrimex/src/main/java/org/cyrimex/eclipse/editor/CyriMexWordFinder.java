package org.cyrimex.eclipse.editor;

import java.io.FileNotFoundException;
import java.util.List;

import org.antlr.runtime.Token;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.texteditor.ITextEditor;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.CyriMexProject;
import org.cyrimex.eclipse.actions.OpenEditorActionDelegate;
import org.cyrimex.parser.CyriMexTree;
import org.cyrimex.parser.PositionInFile;
import org.cyrimex.parser.SourcePosition;

/**
 * Helper methods for finding words, regions and positions in CyriMex documents.
 */
public final class CyriMexWordFinder {
  private CyriMexWordFinder() {}

  /**
   * Returns the part of word which is left from offset (backwards is true) or right (backwards is false).
   * Special characters are defined as those which even if not whitespace, can be considered
   * separate words as far as editing is concerned. One example is the bracket "[".
   * The slash is a special character for filenames.
   */
  public static String getWordPart(int offset, String tempString, boolean backwards, boolean filename) {
    // Returns an empty string when no word character is next to offset.
    String wordPart = "";
    int wordOffset = offset;
    if (backwards) {
      // Moving backwards, the characters tested are those before offset; single-character commands
      // end the word unless filename mode allows them as filename parts.
      while (wordOffset > 0 &&
          (isIdentifierPart(tempString.charAt(wordOffset - 1))
              && !isSingleCharacterCommand(tempString.charAt(wordOffset - 1))
              || (filename && isFilenamePart(tempString.charAt(wordOffset - 1)))))
      {
        wordOffset--;
      }
      wordPart = tempString.substring(wordOffset, offset);
    } else {
      // Moving forwards, the characters tested start with the one at offset, up to the end of
      // the string.
      while (wordOffset < tempString.length() &&
          (isIdentifierPart(tempString.charAt(wordOffset))
              && !isSingleCharacterCommand(tempString.charAt(wordOffset))
              || (filename && isFilenamePart(tempString.charAt(wordOffset)))))
      {
        wordOffset++;
      }
      // Example: "abc def" with offset 0 gives wordOffset 3 and returns "abc"; with offset 3 on
      // the space nothing moves and "" is returned.
      wordPart = tempString.substring(offset, wordOffset);
    }
    return wordPart;
  }

  /** A helper that checks whether the given character could be part of filename in addition to all identifier characters */
  private static boolean isFilenamePart(char c) {
    // With filename true, dots and both kinds of slash count as part of a word.
    return isIdentifierPart(c) || c == '.' || c == '/' || c == '\\';
  }

  /** Generate position based on the set parameters */
  public static int nextWordEdge(IDocument document, int offset, boolean getNext, boolean getEnd) {
    // A BadLocationException from running past either end of the document is logged, and the
    // original offset is returned.
    try {
      int currentOffset = offset;
      if (getEnd) {
        if (getNext) {
          // Skips any gap up to the next word, then goes past that word, stopping just after its
          // last character.
          while (!isIdentifierPart(document.getChar(currentOffset))) {
            currentOffset++;
          }
          do {
            currentOffset++;
          } while (isIdentifierPart(document.getChar(currentOffset)));
        } else {
          // Always steps back at least one place, skips the gap, then moves to the first character
          // of the previous word.
          do {
            currentOffset--;
          } while (!isIdentifierPart(document.getChar(currentOffset)));
          while (isIdentifierPart(document.getChar(currentOffset - 1))) {
            currentOffset--;
          }
        }
      } else {
        if (getNext) {
          // Leaves the current word, then moves past the gap so the result is the start of the
          // next word.
          while (isIdentifierPart(document.getChar(currentOffset))) {
            currentOffset++;
          }
          do {
            currentOffset++;
          } while (!isIdentifierPart(document.getChar(currentOffset)));
        } else {
          // Goes back to the start of the current word, then past the gap to just after the end of
          // the previous word.
          while (isIdentifierPart(document.getChar(currentOffset - 1))) {
            currentOffset--;
          }
          while (!isIdentifierPart(document.getChar(currentOffset - 1))) {
            currentOffset--;
          }
        }
      }
      return currentOffset;
    } catch (BadLocationException e) {
      InstantEditorPlugin.getDefault().log(e);
      return offset;
    }
  }

  /** Whether this character can be a one-character command in CyriMex */
  private static boolean isSingleCharacterCommand(char part) {
    return part == '[' || part == ']' || part == '"' || part == '\\' || part == '+' || part == '-'
        || part == '*' || part == '%' || part == '>' || part == '<' || part == '=' || part == '@' || part == '!';
  }
  
  /** Get region of words from the point offset to both directions */
  public static IRegion getWord(int offset, String text, boolean filename) {
    // The character at offset counts only for the forward part, which starts at offset.
    int back = getWordPart(offset, text, true, filename).length();
    int forth = getWordPart(offset, text, false, filename).length();
    return new Region(offset - back, back + forth);
  }

  /**
   * Returns whether the part can be part of the word.
   * 
   * @return whether the part can be part of the word
   */
  public static boolean isIdentifierPart(char part) {
    return Character.isLetterOrDigit(part) || part == '_';
  }
  
  /** Get proper selection for code */
  public static TextSelection getCommandSelection(IDocument document, TextSelection selection) {
    String tempString = document.get();
    // Moves the selection start back to the start of the word it lies in.
    int offset = selection.getOffset() - getWordPart(selection.getOffset(), tempString, true, false).length();
    int length = getCommandSelection(tempString, offset);
    // With no word at the offset, the original selection is returned unchanged.
    if (length > 0) return new TextSelection(document, offset, length);
    else return selection;
  }

  /** Select proper amount of characters starting with offset */
  private static int getCommandSelection(String tempString, int offset) {
    int length = 0;
    // Checks the characters at and just before offset.
    if (offset < tempString.length() && isIdentifierPart(tempString.charAt(offset))
        || offset > 0 && isIdentifierPart(tempString.charAt(offset - 1)))
    {
      int begin = offset - getWordPart(offset, tempString, true, false).length();
      // getWordPart going forwards checks the character at its start, so the whole word is taken.
      length = getWordPart(begin, tempString, false, false).length();
    }
    return length;
  }
  
  /** Get offset for a position in an cyrimex document */
  public static int getOffsetForPosInDoc(SourcePosition pos, IDocument doc) throws BadLocationException {
    // Lines in a SourcePosition are zero-based, as IDocument uses them; the column is added
    // straight to the line offset.
    return doc.getLineOffset(pos.getLine()) + pos.getPos();
  }

  /**
   * Get sub tree from the given tree
   * 
   * @param tree
   * @param start
   * @param stop
   * @param fileName
   * @return sub tree, if one can be found, else null
   */
  public static CyriMexTree getSubTreeForPosition(CyriMexTree tree, SourcePosition start, SourcePosition stop,
      String fileName)
  {
    // Returns the deepest tree that holds the region; recursion follows the first child that holds
    // it.
    if (tree == null || start == null || stop == null || !regionIsInTree(tree, start, stop, fileName)) {
      return null;
    }
    if (tree.getChildCount() > 0) {
      for (Object generalChild : tree.getChildren()) {
        if (!(generalChild instanceof CyriMexTree)) {
          // A child that is not an CyriMexTree stops the search and returns null, not the
          // current tree.
          return null;
        }
        CyriMexTree child = (CyriMexTree)generalChild;
        if (regionIsInTree(child, start, stop, fileName)) {
          return getSubTreeForPosition(child, start, stop, fileName);
        }
      }
    }
    return tree;
  }

  /**
   * Check whether the tree is within the search bounds.
   * 
   * @param tree
   * @param start
   * @param stop
   * @param fileName
   * @return true of tree is within given bounds
   */
  private static boolean regionIsInTree(CyriMexTree tree, SourcePosition start, SourcePosition stop, String fileName)
  {
    // A tree that includes the file through its child files matches without checking positions;
    // otherwise the file must be its top file and the region must lie inside its bounds.
    return tree == null ? false : (tree.getChildFiles() != null && tree.getTopFile() != null
        && tree.getChildFiles().contains(fileName))
        || (fileName.equals(tree.getTopFile()) && positionFit(tree, start, stop));
  }

  /**
   * Does the interval (begin, end) fit into the tree?
   * 
   * @param tree
   * @param regionBegin
   * @param regionEnd
   * @return true if bounds fit inside tree, else false
   */
  private static boolean positionFit(CyriMexTree tree, SourcePosition regionBegin, SourcePosition regionEnd) {
    PositionInFile startStop = tree.getStartStop();
    SourcePosition treeBegin = startStop.getBegin();
    SourcePosition treeEnd = startStop.getEnd();
    // Rules out the empty region sitting exactly on the tree's end, so a cursor just after a
    // construct does not match it.
    return !(treeBegin.isLarger(regionBegin) || treeEnd.isLess(regionEnd)) && !(treeEnd.isEqual(regionBegin) && treeEnd.isEqual(regionEnd));
  }

  /**
   * Get the region of a position in tree within the document.
   * @param subTree
   * @param document
   * @return region within document for a location in subTree
   * @throws BadLocationException
   */
  public static IRegion getRegion(CyriMexTree subTree, IDocument document) throws BadLocationException {
    if (subTree == null || document == null) {
      return null;
    }
    PositionInFile posInFile = subTree.getStartStop();
    int offset = getOffsetForPosInDoc(posInFile.getBegin(), document);
    int end = getOffsetForPosInDoc(posInFile.getEnd(), document);
    return new Region(offset, end - offset);
  }

  /** Get correct region text coordinates */
  public static IRegion getRegion(Token token, IDocument document) {
    // ANTLR token lines start at 1, so one is subtracted to get the document's zero-based line.
    return getRegion(token.getLine() - 1, token.getCharPositionInLine(),
        token.getText().length(), document);
  }

  /** Get correct region text coordinates */
  public static IRegion getRegion(int line, int col, int length, IDocument document) {
    if (document == null) return null;
    SourcePosition beginPos = new SourcePosition(line, col);
    // The end stays on the same line, so tokens that span lines come out wrong.
    SourcePosition endPos = new SourcePosition(line, col + length);
    try {
      int offset = getOffsetForPosInDoc(beginPos, document);
      int end = getOffsetForPosInDoc(endPos, document);
      return new Region(offset, end - offset);
    } catch (BadLocationException e) {
      InstantEditorPlugin.getDefault().log(e);
      return null;
    }
  }

  /**
   * Get source position for offset.
   * 
   * @param offset
   * @param document
   * @return SourcePosition for offset
   * @throws BadLocationException
   */
  public static SourcePosition getSourcePosFromOffset(int offset, IDocument document) throws BadLocationException {
    int line = document.getLineOfOffset(offset);
    int pos = offset - document.getLineOffset(line);
    return new SourcePosition(line, pos);
  }

  /**
   * Highlight position in file. No selection here.
   */
  public static void highlightPositionInFile(PositionInFile position) {
    highlightPositionInFile(position, false);
  }

  /**
   * Highlight position in file.
   * @param position
   * @param select if true, do select the highlighted area. If false, only highlight temporarily
   */
  public static void highlightPositionInFile(PositionInFile position, boolean select) {
    // Each missing piece (position, file name, workspace file, text editor) makes this return
    // quietly.
    if (position == null) return;
    String fileName = position.getFilename();
    if (fileName == null) return;
    IFile file = getIFileForFilename(fileName);
    if (file == null) return;
    IWorkbenchPage page = InstantEditorPlugin.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
    IEditorPart editorPart = OpenEditorActionDelegate.openEditorWithFile(page, file);
    // Document lines start at 0, so only negative lines are rejected.
    if (position.getBeginLine() < 0 || position.getEndLine() < 0
        || position.getBeginPos() < 0 || position.getEndPos() < 0
        || editorPart == null  || !(editorPart instanceof ITextEditor))
    {
      return;
    }
    ITextEditor textEditor = (ITextEditor) editorPart;
    IDocument document = textEditor.getDocumentProvider().getDocument(textEditor.getEditorInput());
    try {
      int offset = document.getLineOffset(position.getBeginLine()) + position.getBeginPos();
      int end = document.getLineOffset(position.getEndLine()) + position.getEndPos();
      if (select) {
        textEditor.selectAndReveal(offset, end - offset);
      } else {
        // With moveCursor true, the caret moves to the highlighted range without selecting it.
        textEditor.setHighlightRange(offset, end - offset, true);
      }
    } catch (BadLocationException e) {
      InstantEditorPlugin.getDefault().log(String.format("Trying to highlight %s failed.", position), e);
    }
  }

  /**
   * Get IFile for a filename, if it can be found. If not found, return null.
   * @param fileName
   * @return IFile if found, else null
   */
  public static IFile getIFileForFilename(String fileName) {
    // Returns the file from the first project that has it, in the order given by getProjectNames.
    IFile tempFile = null;
    List<String> matchesList = CyriMexProject.getProjectNames();
    for (String projectName : matchesList) {
      try {
        tempFile = CyriMexProject.getProjectForProjectName(projectName).getFileForFilename(fileName);
        break;
      } catch (FileNotFoundException e) {
        continue;
      }
    }
    return tempFile;
  }
}
