package org.cyrimex.eclipse.ui.controls;

/**
 * This is an interface for any GUI object which wants to be informed
 * when the state of a shared path changes. 
 *
 */
public interface IControlUpdateListener {

	/**
	 * Informs this listener that the content of the object has changed
	 *
	 */
	public void controlUpdated();
}
