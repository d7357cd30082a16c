/*
 * Makes the adapter factory build a DebugMockFile from the given connection settings and debug
 * target as the debugger adapter.
 */
package org.cyrimex.eclipse.debug.model;

import org.cyrimex.eclipse.debug.core.DebugMockFile;
import org.cyrimex.eclipse.debug.model.interfaces.IConnectionSettings;
import org.cyrimex.eclipse.debug.model.interfaces.IIVDebugger;

public class MockAdapterFactory extends AdapterFactory {

	@Override
	IIVDebugger createAdapter(IConnectionSettings aSettings, IVDebugTarget aTarget) {
		return new DebugMockFile(aSettings, aTarget);
	}

}
