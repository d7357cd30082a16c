/*
 * Default factory: each createAdapter call builds a new ClassixCppAdapter from the connection
 * settings and the requesting target.
 */
package org.cyrimex.eclipse.debug.model;

import org.cyrimex.eclipse.debug.core.ClassixCppAdapter;
import org.cyrimex.eclipse.debug.model.interfaces.IConnectionSettings;
import org.cyrimex.eclipse.debug.model.interfaces.IIVDebugger;

public class ClassixFactory extends AdapterFactory {

	@Override
	IIVDebugger createAdapter(IConnectionSettings settings, IVDebugTarget debugTarget) {
		return new ClassixCppAdapter(settings, debugTarget);
	}

}
