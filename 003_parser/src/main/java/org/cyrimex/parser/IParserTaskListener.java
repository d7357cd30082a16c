package org.cyrimex.parser;

/**
 * Interface for a task item found.
 * Used to report found tasks from the cyriMex module parser.
 */
public interface IParserTaskListener {

	/**
	 * A task was found in a comment.
	 *
	 * @param taskName       text of the task
	 * @param line           line position of the task
	 * @param posInLine      position in line of the task
	 */
	void taskFound(String taskName, int line, int posInLine);

}
