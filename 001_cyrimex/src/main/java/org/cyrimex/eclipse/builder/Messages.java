/*
 * Holds localized strings; NLS fills each public static field from the messages bundle when the
 * class loads.
 */
package org.cyrimex.eclipse.builder;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "org.cyrimex.eclipse.builder.messages";//$NON-NLS-1$
	public static String CyrimexNature_Job_Name;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
