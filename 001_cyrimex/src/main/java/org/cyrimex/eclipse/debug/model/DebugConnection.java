/*
 * Connection settings carrying only the IOR string given at construction, returned unchanged by
 * getIOR.
 */
package org.cyrimex.eclipse.debug.model;

import org.cyrimex.eclipse.debug.model.interfaces.IConnectionSettings;

public class DebugConnection implements IConnectionSettings {

	private String IOR;

	public DebugConnection (String ior) {
		this.IOR = ior;
	}

	public String getIOR() {
		return this.IOR;
	}

}
