/*
 * Duplicate error for a whole window. It keeps the Window object and passes only the window's name
 * up to its parent class.
 */
package org.cyrimex.parser.model;

public class DoubleWindowException extends DoubleWidgetException {
	
	private static final long serialVersionUID = 150263952452080081L;
	
	
	private final Window window;
	
	public DoubleWindowException(Window window) {
		// With no widget name or widget, parameters() gives null followed by the window name.
		super(null,null,window.getName());
		this.window=window;
	}

	public Window getWindow() {
		return window;
	}
}
