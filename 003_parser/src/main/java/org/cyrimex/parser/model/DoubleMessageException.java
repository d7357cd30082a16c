/*
 * An exception with no message or fields of its own.
 */
package org.cyrimex.parser.model;

public class DoubleMessageException  extends Exception {
	private static final long serialVersionUID = -3434621449764088772L;
	public DoubleMessageException() {
		super();
	}
}
