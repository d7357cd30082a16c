package org.cyrimex.eclipse.debug;

import org.cyrimex.eclipse.debug.model.interfaces.IConnectionSettings;

/**
 * Listener for changes in debug connections
 *
 */
public interface IDebugConnectionListener {
	/**
	 * Resets the debug connections
	 */
	public void resetDebugConnections();
	
	/**
	 * A debug connection has been found. Returns the parameters of the connection in proper methods.
	 * 
	 * @param name the name of the connected on server
	 * @param hostName the host name
	 * @param processId the process id
	 * @param settings the connection settings of the found connection.
	 */
	public void debugConnectionFound(String name, String hostName,
			long processId, IConnectionSettings settings);
}
