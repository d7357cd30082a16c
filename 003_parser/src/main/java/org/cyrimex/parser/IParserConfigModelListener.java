package org.cyrimex.parser;

import java.util.List;

import org.antlr.runtime.Token;
import org.cyrimex.parser.problems.ClassDefinitionException;

/**
 * Interface for methods which are invoked when the parser found elements
 * while parsing a config file.
 */
public interface IParserConfigModelListener {

  /**
   * A class declaration was found.
   * 
   * @param nameToken
   *            the name token of the class
   * @param parentNameToken the parent name token
   * @param className unqualified name of this class 
   * @param attachName name of parent class
   * @param isGlobal  whether the class is global
   * @throws ClassDefinitionException 
   */
  public void classAdded(Token nameToken, 
                         Token parentNameToken,
                         String className, 
                         String attachName, 
                         boolean isGlobal) throws ClassDefinitionException;
  
  /**
   * A segment declaration was found.
   * 
   * @param segmentName unqualified name of the segment
   */
  public void segmentAdded(String segmentName);
  
  /**
   * A slot declaration was found and is visible.
   * 
   * @param node        the declaration node
   * @param slot        slot name that was added
   * @param priority    the priority this slot define
   * @param specifiers  the list of specifiers of this slot
   * @param segment     segment name of the section to which this slot was added
   */
  public void slotAdded(CyriMexTree node, String slot, int priority, List<String> specifiers, String segment);
  
  
  /**
   * Another slot declaration with the same name was found and is now visible.
   * 
   * @param node        the declaration node
   * @param slot        slot name that was added
   * @param priority    the priority this slot define
   * @param specifiers  the list of specifiers of this slot
   * @param segment     segment name of the section to which this slot was added
   */
  public void slotOverwritten(CyriMexTree node, String slot, int priority, List<String> specifiers, String segment);
  
  /**
   * A new specifier definition was found.
   * 
   * @param node          the node that was found
   * @param specifier     the name of the specifier
   * @param priority      the priority of the specifier
   */
  public void specifierAdded(CyriMexTree node, String specifier, int priority);
  
  /**
   * An existing specifier definition was overwritten.
   * 
   * @param node          the node that was found
   * @param specifier     the name of the specifier
   * @param priority      the priority of the specifier
   */
  public void specifierOverwritten(CyriMexTree node, String specifier, int priority);
  
  /**
   * A section (or one of its specifier) was hidden by a slot.
   * 
   * @param node       the definition part
   * @param hiddenName the name of the hidden entity
   * @param priority   priority of this slot
   * @param specifiers specifiers found
   * @param segment    the segment to which it was added
   */
  public void entryHiddenBySlot(CyriMexTree node, String hiddenName,
                                int priority, List<String> specifiers,
                                String segment);

  /**
   * A section (or one of its specifier) was hidden by a specifier.
   * 
   * @param node       the definition part
   * @param hiddenName the name of the hidden entity
   * @param priority   priority of the specifier
   */
  public void entryHiddenBySpecifier(CyriMexTree node, String hiddenName,
                                     int priority);
  
}
