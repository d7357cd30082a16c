/*
 * Holds the process-wide factory that IVDebugTarget asks for its debugger adapter, defaulting to
 * ClassixFactory when none has been set.
 */
package org.cyrimex.eclipse.debug.model;

import org.cyrimex.eclipse.debug.model.interfaces.IConnectionSettings;
import org.cyrimex.eclipse.debug.model.interfaces.IIVDebugger;

public abstract class AdapterFactory {

	private static AdapterFactory instance;


	public static AdapterFactory getInstance() {
		if (instance == null) {
			instance = new ClassixFactory();
		}
		return instance ;
	}
	
	/**
	 * Affects only targets constructed afterwards; passing null makes the next getInstance create
	 * a ClassixFactory again.
	 */
	public static void setFactory(AdapterFactory factory) {
		instance = factory;
	}
	
	abstract IIVDebugger createAdapter(IConnectionSettings settings, IVDebugTarget debugTarget);
	
}
