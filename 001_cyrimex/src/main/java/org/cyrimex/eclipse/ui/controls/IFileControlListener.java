package org.cyrimex.eclipse.ui.controls;

/**
 * This is an interface for any GUI object which wants to be informed
 * when a file (or entry/item) from a path has been changed. 
 *
 */
public interface IFileControlListener {

	/**
	 * Called to inform about the fact that the user has changed the file
	 *
	 */
	public void fileChanged();
}
