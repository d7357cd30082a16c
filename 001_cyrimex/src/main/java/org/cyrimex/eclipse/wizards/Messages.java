package org.cyrimex.eclipse.wizards;

import org.eclipse.osgi.util.NLS;

/**
 * NLS message holder of the project wizard; each public static String field is filled at class
 * load from the bundle key of the same name.
 */
public class Messages extends NLS {
	/**
	 * Base name of the properties file that holds the keys.
	 */
	private static final String BUNDLE_NAME = "org.cyrimex.eclipse.wizards.messages";//$NON-NLS-1$
	/**
	 * Each field name must equal its bundle key. If a field is renamed alone, NLS leaves it
	 * without its text.
	 */
	public static String ImportFilesOverviewPage_Title;
	public static String ImportFilesOverviewPage_Description;
	public static String ImportFilesOverviewPage_Label_Header;
	public static String SelectCyriMexFilesPage_Title;
	public static String SelectCyriMexFilesPage_Description;
	public static String SelectCyriMexFilesPage_Label_SelectProjectFile;
	public static String SelectCyriMexFilesPage_Label_SelectIniFile;
	public static String SelectCyriMexFilesPage_Label_SelectExtFile;
	public static String SelectCyriMexFilesPage_Label_SelectNumFiles;
	public static String SelectCyriMexFilesPage_Error_Canonical_Filename;
	public static String SelectCyriMexFilesPage_Error_Resolve_Project_File;
	public static String SelectCyriMexFilesPage_Error_Resolve_Ini_File;
	public static String SelectPathsPage_Title;
	public static String SelectPathsPage_Description;
	public static String SelectRootdirPage_Label_SelectProjectDir;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Holds only static fields, so no instances are made.
	 */
	private Messages() {
	}
}
