/*
 * Holds the launch package's localized UI strings as public static fields. When the class loads,
 * the static initializer fills each field through NLS from the messages bundle entry whose key
 * matches the field name. The launch delegate and the main tab read these fields for labels,
 * dialog texts and the process name.
 */
package org.cyrimex.eclipse.launch;

import org.eclipse.osgi.util.NLS;

/**
 * Class to read externalized strings
 */
public class Messages extends NLS {
	/**
	 * The bundle name
	 */
	private static final String BUNDLE_NAME = "org.cyrimex.eclipse.launch.messages"; //$NON-NLS-1$

	public static String ProjectLaunchDelegate_Process_Name;

	public static String ProjectMainTab_AllFiles_Name;

	public static String ProjectMainTab_Button_Browse;

	public static String ProjectMainTab_IniFiles_Name;

	public static String ProjectMainTab_Label_IniFile;

	public static String ProjectMainTab_Label_ProjectFile;

	public static String ProjectMainTab_Label_Rootdir;

	public static String ProjectMainTab_Label_Runtime;

	public static String ProjectMainTab_Name;

	public static String ProjectMainTab_ProjectFiles_Name;

	public static String ProjectMainTab_Select_Rootdir;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so the class only holds static strings and is never instantiated.
	 */
	private Messages() {
	}
}
