package org.cyrimex.parser;

import org.cyrimex.parser.problems.IParserErrorListener;
import org.cyrimex.parser.problems.ProblemObject;

public class ProblemReporter {

	/** Listener which handles problems found by Parser */
	private final IParserErrorListener errorListener;

	private final String fileName;

	/**
	 * Not final: nextLine advances it, and every later problem uses the new line.
	 */
	private int line;

	/**
	 * The Constructor to publish Errors and Warnings for the given file.
	 * 
	 * @param errorListener
	 *            Listener which receives the published problems
	 * @param line
	 *            The start line of The Problem.
	 * @param fileName
	 *            The file the problems belong to.
	 */
	public ProblemReporter(IParserErrorListener errorListener, int line,
			String fileName) {
		this.errorListener = errorListener;
		this.line = line;
		this.fileName = fileName;
	}

	public void nextLine() {
		line++;
	}

	/**
	 * The problem line is the reporter's current line, not one given by the caller.
	 */
	public void publishProblem(int problemId, int column, int length, String... parameters) {
		errorListener.problemOccurred(new ProblemObject(problemId, line, column, length, fileName, parameters));
	}
}
