package org.cyrimex.parser;

import java.io.FileNotFoundException;
import java.util.Set;

/**
 * Listener that is notified when an extern statement is found or an $extern define statement
 * found.
 */
public interface IExternStatementsListener {

  /**
   * Extern statement found.
   * <p>
   * Listener is notified with the needed information of an external module.
   * 
   * @param moduleName        name of the module that contains the extern statement
   * @param prefix            prefix of the externals, empty String if not defined
   * @param postfix           postfix of the externals, empty String if not defined
   * @param externals         all external entries that are defined
   * @param filename          name of the extern file
   * @param envVar            env variable used to resolve the extern file
   * @param defaultEnvVar     env variable used if the filename is not prefixed by an env variable
   * @throws FileNotFoundException  if the given filename doesn't exists
   */
  void externStatementAdded(String moduleName, String prefix, String postfix, Set<String> externals,
                            String filename, String envVar, String defaultEnvVar) throws FileNotFoundException;

  /**
   * Define statement found.
   * 
   * Listener is notified with the needed information of an external module.
   * 
   * @param name              imported external name
   * @param module            name of the module
   */
  void moduleDefinitionFound(String name, String module);

}
