package org.cyrimex.parser;

/**
 * Interface that is implemented by a listener that needs information on
 * parsed files.
 */
public interface IParserFileListener {

  /**
   * Called before the parse process of the given file is started.
   * 
   * @param filename name and path of the parsed file.
   */
  void startParsingFile(String filename);

  /**
   * Called after the parse process of the given file is completed.
   * 
   * @param filename name and path of the parsed file.
   */
  void completedParsingFile(String filename);
}
