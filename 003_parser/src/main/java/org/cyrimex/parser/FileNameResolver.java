package org.cyrimex.parser;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileNameResolver {
  public static final String APPSWH_PATH_NAME = "CX_PATH";
  public static final String SYSTEM_PATH_NAME = "CX_SYSTEM";
  public static final String APPSWH_HELP_PATH_NAME = "CX_APPSWH_HELP";
  public static final String ROOTDIR_NAME = "CX_ROOTDIR";
  
  public static final String[] KNOWN_ENV_VARS = {
        SYSTEM_PATH_NAME,
        APPSWH_HELP_PATH_NAME,
        APPSWH_PATH_NAME,
        ROOTDIR_NAME, 
       };
  
  private FileNameResolver() {
    // do nothing
  }

  /**
   * Get an absolute path to the given filename.
   * 
   * The filename will be resolved with the search path in the order
   * <ul><li>search the filename as an absolute path;
   *     <li>check if the filename is prefixed with a known env variable and use the search path defined by this variable;</ul>
   * @param searchPath            search path of sources
   * @param defaultEnvVar         env variable to use if the filename is not prefixed by a known env variable
   * @param filename     the filename which should be resolved
   * @return the absolute filename
   * @throws FileNotFoundException  if the file doesn't exists
   */
  public static String getAbsoluteFilename(Map<String, List<String>> searchPath, String defaultEnvVar, String filename) throws FileNotFoundException {
    // if this is an absolute filename return it
    // else
    // get path and search for the filename in configured search path
    if (isAbsoluteFilename(filename) && fileExists(filename)) {
      return filename;
    }
    
    // check if the filename is prefixed by an env variable, e.g. "CX_SYSTEM/help.dom" 
    EnvFilename envFilename = getEnvVarOfFilename(defaultEnvVar, filename);
    
    return getFileInSearchPath(searchPath, envFilename.envVar, envFilename.filename);
    }

  /**
   * Return a valid env variable or the default env variable.
   * 
   * An env variable is valid if it starts the given filename and is one of the known env variables.
   * 
   * @param filename    the filename to check
   * @param defaultEnv  the default env variable to use
   * @return a valid env variable ({@link #KNOWN_ENV_VARS}) or the defaultEnv variable
   */
  private static EnvFilename getEnvVarOfFilename(String defaultEnv, String filename) {
    EnvFilename result = new EnvFilename();
    for (String envVar: KNOWN_ENV_VARS) {
      // Matching is by plain string prefix in KNOWN_ENV_VARS order, so a name like "CX_SYSTEMX/a"
      // also matches CX_SYSTEM. A name that is exactly an env var with no separator throws
      // StringIndexOutOfBoundsException from substring.
      if (filename.startsWith(envVar)) {
        result.envVar = envVar;
        // +1: length of env variable + separator
        result.filename = filename.substring(envVar.length() +1);
        
        if (File.separator.equals("/")) {
          // diff slashes from windows and 'real' filesystems
          result.filename = result.filename.replace('\\', '/');
        }
        return result;
      }
    }
    
    // no valid env variable found, treat it as a normal filename and use default env
    result.filename = filename;
    // defaultEnv may be null, in which case getPossibleDirectories falls back to CX_PATH.
    result.envVar = defaultEnv;
    return result;
  }
  
  
  /**
   * Return the search path created with this arguments.
   * 
   * @param appspath          a string array with the values of {@value #APPSWH_PATH_NAME} and its sub variables
   * @param systemPath        a string array with the values of {@value #SYSTEM_PATH_NAME} and its sub variables
   * @param rootDir           the root dir ($CX_ROOTDIR) 
   * @return the created search path
   */
  public static Map<String, List<String>> getSearchPathFromPaths(String[] appspath, String[] systemPath, String rootDir) {
    Map<String, List<String>> searchPath = new HashMap<String, List<String>>();
    // Only CX_PATH, CX_ROOTDIR and CX_SYSTEM are filled in; a name prefixed with CX_APPSWH_HELP
    // finds no directories and always throws FileNotFoundException.
    searchPath.put(APPSWH_PATH_NAME, Arrays.asList(appspath));
    // rootDir becomes a one-element list, so it is searched like a single-entry path.
    searchPath.put(ROOTDIR_NAME, Arrays.asList(rootDir));
    searchPath.put(SYSTEM_PATH_NAME, Arrays.asList(systemPath));
    return searchPath;
  }
  
  /**
   * Get the possible paths for the filename and return the absolute path.
   * 
   * @param searchPath search path of sources
   * @param envVar     the env variable to check, e.g. $CX_PATH
   * @param filename   the file to find
   * @return the absolute path to the file
   * @throws FileNotFoundException  if the file doesn't exists
   */
  private static String getFileInSearchPath(Map<String, List<String>> searchPath, String envVar, String filename) throws FileNotFoundException {
    String result;
    List<String> possibleDirs = getPossibleDirectories(searchPath, envVar);
    if (possibleDirs != null) {
      // Directories are tried in list order and the first existing match wins, so earlier path
      // entries take precedence over later ones.
      for (String dir: possibleDirs) {
        // Avoids a doubled separator when a configured directory already ends with one.
        if (dir.endsWith(File.separator)) {
          result = dir + filename;
        }
        else {
          result = dir + File.separator + filename;
        }
        if (fileExists(result)) {
          return result;
        }
      }
    }

    // Also thrown when the env var has no entry in the map; the message holds the stripped
    // filename, not the original prefixed name.
    throw new FileNotFoundException(filename);
  }
  
  private static boolean isAbsoluteFilename(String filename) {
    File file = new File(filename);
    return file.isAbsolute(); 
  }
  
  private static boolean fileExists(String filename) {
    File file = new File(filename);
    return file.exists();
  }
  
  static class EnvFilename {
    public String envVar;          // name of an env variable, for example $CX_SYSTEM
    public String filename;        // the filename to find
  }
  
  private static List<String> getPossibleDirectories(Map<String, List<String>> searchPath, String envVar) {
    if (envVar == null) {
      // default env variable is $CX_PATH
      return searchPath.get(APPSWH_PATH_NAME);
    }
    return searchPath.get(envVar);
  }

}
