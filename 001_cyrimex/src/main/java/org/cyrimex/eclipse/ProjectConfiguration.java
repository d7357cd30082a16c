package org.cyrimex.eclipse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The configuration of a project as stored in its .ipc file next to the start file. The file has
 * eight lines: start (cxp) file, ini file, root dir, system paths, AppsWh paths, image paths,
 * num files and, optionally, the ext file. Each entry may be quoted and relative to the folder of
 * the .ipc file; the path lines hold entries separated by ';'. Entries are read as canonical
 * absolute paths.
 */
public class ProjectConfiguration {

	private String rootDir;
	private String cxpFile;
	public String iniFileName;
	/** "" when the file names no ext file. */
	public String extFileName;
	public List<String> systemPath = new ArrayList<String>();
	public List<String> appsWhPath = new ArrayList<String>();
	public List<String> imagePath = new ArrayList<String>();
	public List<String> numFiles = new ArrayList<String>();

	/**
	 * Reads the configuration file. Never returns null: a missing or unreadable file gives a
	 * configuration with null files and empty path lists, a short file leaves the missing entries so.
	 */
	public static ProjectConfiguration getProjectConfigurationFromFile(String configFileName) {
		ProjectConfiguration config = new ProjectConfiguration();
		File file = new File(configFileName);
		// A missing file is not logged; the caller gets the empty configuration.
		if (!file.isFile()) {
			return config;
		}
		// Relative entries resolve against the folder of the .ipc file, not the working directory.
		String base = file.getAbsoluteFile().getParent();
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			// The reads follow the line order of the file. readLine gives null past the end, so a
			// short file leaves the later fields null or empty.
			config.cxpFile = cleanFilename(in.readLine(), base);
			config.iniFileName = cleanFilename(in.readLine(), base);
			config.rootDir = cleanFilename(in.readLine(), base);
			config.systemPath = splitPaths(in.readLine(), base);
			config.appsWhPath = splitPaths(in.readLine(), base);
			config.imagePath = splitPaths(in.readLine(), base);
			config.numFiles = splitPaths(in.readLine(), base);
			String extFile = in.readLine();
			if (extFile != null) {
				// A blank line would otherwise resolve to the .ipc folder itself.
				config.extFileName = extFile.trim().isEmpty() ? "" : cleanFilename(extFile, base);
			}
		} catch (IOException e) {
			InstantEditorPlugin.getDefault().log("Could not read the project configuration " + configFileName, e);
		}
		return config;
	}

	/**
	 * Null for a missing line; otherwise the unquoted entry resolved against base.
	 */
	private static String cleanFilename(String fileName, String base) {
		if (fileName == null) {
			return null;
		}
		String name = CyriMexProject.stripFilenameOfQuotes(fileName.trim());
		// Lets backslash-separated entries resolve on systems whose separator is '/'.
		if (File.separatorChar == '/') {
			name = name.replace('\\', '/');
		}
		File file = new File(name);
		if (!file.isAbsolute()) {
			file = new File(base, name);
		}
		try {
			// Resolves "." and ".." so one file spelled two ways gives one string. Falls back to
			// the absolute path if that fails.
			return file.getCanonicalPath();
		} catch (IOException e) {
			return file.getAbsolutePath();
		}
	}

	/**
	 * The non-empty entries of a ';'-separated line; an empty list for a missing line.
	 */
	private static List<String> splitPaths(String line, String base) {
		List<String> result = new ArrayList<String>();
		if (line != null) {
			// String.split treats the separator as a regular expression and drops trailing empty
			// entries.
			for (String entry : line.split(CyriMexProject.pathSeparator)) {
				// Skips blank and quoted-empty entries; a;;"";b yields two paths.
				if (!CyriMexProject.stripFilenameOfQuotes(entry.trim()).isEmpty()) {
					result.add(cleanFilename(entry, base));
				}
			}
		}
		return result;
	}

	public static String join(List<String> paths) {
		StringBuilder result = new StringBuilder();
		for (String path : paths) {
			// An empty list gives "".
			if (result.length() > 0) {
				result.append(CyriMexProject.pathSeparator);
			}
			result.append(path);
		}
		return result.toString();
	}

	public String getRootDir() {
		return rootDir;
	}

	public String getCxpFile() {
		return cxpFile;
	}

	public String getIniFile() {
		return iniFileName;
	}

	public String getExtFile() {
		return extFileName;
	}

	public List<String> getAppsWhPathAsStrings() {
		return appsWhPath;
	}

	public List<String> getSystemPathAsStrings() {
		return systemPath;
	}

	public List<String> getImagePathAsStrings() {
		return imagePath;
	}

	public List<String> getNumFilesAsStrings() {
		return numFiles;
	}

	public String getAppsWhPathAsString() {
		return join(appsWhPath);
	}

	public String getSystemPathAsString() {
		return join(systemPath);
	}

	public String getImagePathAsString() {
		return join(imagePath);
	}

	public String getNumFilesAsString() {
		return join(numFiles);
	}
}
