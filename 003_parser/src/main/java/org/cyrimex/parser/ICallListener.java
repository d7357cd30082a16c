package org.cyrimex.parser;

import org.antlr.runtime.tree.Tree;

/**
 * Listener that will be notified for the following parse entries of the
 * instant viewer program:
 * <ul>
 * <li>messages - message call or message implementation</li>
 * <li>macros - macro call</li>
 * </ul>
 */
public interface ICallListener {

  /**
   * Called with a tree that contains a macro call.
   */
  void foundMacroTree(Tree tree);

  /**
   * Called with a tree that contains a send message call.
   */
  void foundSendMessageTree(Tree tree);

  /**
   * Called with a tree that contains a message implementation declaration.
   */
  void foundMessageImplTree(Tree tree);

}
