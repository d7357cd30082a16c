/*
 * Checked exception carrying a numeric error ID, the offending ANTLR token and message parameters.
 * These are the same three values that ProblemObject's token constructor takes to build a located
 * problem.
 */
package org.cyrimex.parser.problems;

import org.antlr.runtime.Token;

public class ClassDefinitionException extends Exception {
    private static final long serialVersionUID = -2853306348267544034L;
    private int errorID;
    private Token token;
    private String[] parameters;

    public ClassDefinitionException(int errorID, Token token, String[] parameters) {
        this.errorID = errorID;
        this.token = token;
        this.parameters = parameters;
    }

    public int getErrorID() {
        return errorID;
    }

    public Token getToken() {
        return token;
    }

    public String[] getParameters() {
        return parameters;
    }

}
