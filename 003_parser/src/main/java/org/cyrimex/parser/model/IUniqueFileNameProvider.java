/*
 * Maps a file name to its unique form, either for regular files or for AppsWh files, and may throw
 * FileNotFoundException.
 */
package org.cyrimex.parser.model;

import java.io.FileNotFoundException;

public interface IUniqueFileNameProvider {
    
    String getUniqueFileName(String fileName) throws FileNotFoundException;
    
    String getUniqueAppsWhFileName(String fileName) throws FileNotFoundException;

}
