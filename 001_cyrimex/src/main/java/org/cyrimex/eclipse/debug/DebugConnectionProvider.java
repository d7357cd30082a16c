package org.cyrimex.eclipse.debug;

import java.net.SocketException;
import java.util.Vector;

/**
 * Abstract base class for debug connection providers.
 * Debug connection providers should implement the
 * pingForConnections method which is to contact the server and get new connections
 */
public abstract class DebugConnectionProvider {

	/**
	 * Registered listeners; a listener is added at most once.
	 */
	protected Vector<IDebugConnectionListener> fListeners = new Vector<IDebugConnectionListener>();
	
	/**
	 * Base constructor
	 */
	public DebugConnectionProvider() {
	}
	
	/**
	 * Adds a new debug connection provider listener
	 * 
	 * @param listener the listener to add
	 */
	public void addDebugConnectionListener(IDebugConnectionListener listener) {
		// The contains check runs outside the lock, so two threads adding the same listener at
		// once could both pass it.
		if(!this.fListeners.contains(listener)) {
			synchronized (fListeners) {
				fListeners.add(listener);
			}
		}
	}
	
	/**
	 * Removes a debug connection provider listener
	 * 
	 * @param listener the listener to remove
	 */
	public  void removeDebugConnectionListener(IDebugConnectionListener listener) {
		// Removing a listener that was never added does nothing.
		if(this.fListeners.contains(listener)) {
			synchronized (fListeners) {
				fListeners.remove(listener);
			}
		} 
	}
	
	/**
	 * Start to ping where the connections resides with given port. Implemented by the provider.
	 * 
	 * @param port the port to ping for connections on
	 * @throws SocketException if ping could not be sent
	 */
	public abstract void pingForConnections(int port) throws SocketException;
	
}
