package org.cyrimex.parser;

/**
 * A log-listener for Parser problems. 
 * 
 */
public interface ParserLogger {
	
	/**
	 * Either msg or e may be null, and the other one then carries the information.
	 */
	public void log(String msg, Throwable e);
}
