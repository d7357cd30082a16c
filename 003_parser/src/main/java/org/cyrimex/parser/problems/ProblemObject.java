package org.cyrimex.parser.problems;

import org.antlr.runtime.Token;

/**
 * Record of one parser problem, with final fields for the problem ID, position, affected length,
 * file name, format parameters and module path. The listeners and DisplayableProblemObject read
 * these public fields directly. DisplayableProblemObject formats the parameters into a message.
 */
public class ProblemObject {
    /**
     * -1 marks an unknown value; ProblemObjectComparator skips the line check when either line is
     * DEFAULT_LINE.
     */
    public static final int DEFAULT_LENGHT = -1;
    public static final int DEFAULT_COL = -1;
    public static final int DEFAULT_LINE = -1;

    public final int id;
    public final int line;
    public final int column;
    public final int length;
    public final String filename;
    public final String[] parameters;
    public final String modulePath;

    public ProblemObject(final int id, final int line, final int column,
            final int length, final String filename, final String[] parameters,
            final String modulePath) {
        this.id = id;
        this.line = line;
        this.column = column;
        this.length = length;
        this.filename = filename;
        this.parameters = parameters;
        this.modulePath = modulePath;
    }


    public ProblemObject(final int id, final int line, final int column,
            final int length, final String filename, final String... parameters) {
        // An empty module path means no including module is named in the message.
        this(id, line, column, length, filename, parameters, "");
    }

    public ProblemObject(final int id, final Token token,
            final String[] parameters) {
        // Position comes from the token and length from its text, so a token "foo" gives length 3.
        // The file name is the source name of the token's input stream.
        this(id, token.getLine(), token.getCharPositionInLine(), token
                .getText().length(), token.getInputStream().getSourceName(),
                parameters);
    }

    public ProblemObject(ProblemObject object) {
        this.id = object.id;
        this.line = object.line;
        this.column = object.column;
        this.length = object.length;
        this.filename = object.filename;
        // The parameters array is shared with the source, not copied.
        this.parameters = object.parameters;
        this.modulePath = object.modulePath;
    }

    public String getMessage() {
        return null;
    }

    @Override
    public String toString() {
        return "Problem #" + id + " in " + filename + " at " + line + ":" + column;
    }

}
