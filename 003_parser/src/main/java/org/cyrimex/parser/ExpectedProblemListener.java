package org.cyrimex.parser;

/**
 * Listener that will be notified if the parser has found an expected
 * problem.
 */
public interface ExpectedProblemListener {

	/**
	 * An expected problem was found.
	 * 
	 * @param moduleName the name of the module in which the problem occured
	 * @param line the line of the expected problem
	 * @param posInLine the position in line of the expected problem
	 * @param problemType  the type of the expected problem
	 */
	public void expectProblem(String moduleName, int line, int posInLine, String problemType);

}
