package org.cyrimex.parser.problems;

/**
 * The implementing class separates the error reporting from the actual error handling.
 */
public interface IParserErrorListener {

    /**
     * Is called when and where an parser error occurs.
     * 
     * @param problem the parser object that needs to be handled.
     */
    public void problemOccurred(ProblemObject problem);

}
