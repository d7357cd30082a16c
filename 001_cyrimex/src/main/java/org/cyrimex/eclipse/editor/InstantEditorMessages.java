/*
 * Loads a resource bundle named after this class's fully qualified name and looks up message
 * strings in it.
 */
package org.cyrimex.eclipse.editor;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class InstantEditorMessages {

  private static final String RESOURCE_BUNDLE = InstantEditorMessages.class
    .getName();

  private static ResourceBundle fgResourceBundle = ResourceBundle
    .getBundle(RESOURCE_BUNDLE);

  public static String getString(String key) {
    try {
      return fgResourceBundle.getString(key);
    } catch (MissingResourceException e) {
      // A missing key yields the key wrapped in exclamation marks, e.g. "foo" gives "!foo!".
      return '!' + key + '!';
    }
  }

  /**
   * Returns the resource bundle.
   * 
   */
  public static ResourceBundle getResourceBundle() {
    return fgResourceBundle;
  }
}
