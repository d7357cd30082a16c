/*
 * Problem record for an expected problem. Its getMessage returns the text given with the
 * expectation rather than the formatted message.
 */
package org.cyrimex.parser.problems;

/**
 * Stores information about @expect directives.
 */
public class ExpectedProblemObject extends DisplayableProblemObject {
    private final String expectedMessage;

    public ExpectedProblemObject(ProblemObject other) {
        super(other);
        // A copy keeps the expected text only when the source is itself an expected problem;
        // otherwise getMessage returns null.
        if (other instanceof ExpectedProblemObject) {
            expectedMessage = ((ExpectedProblemObject) other).expectedMessage;
                    
        } else {
            expectedMessage = null;
        }
    }
    
    public ExpectedProblemObject(int id, int line, int column, int length, String filename, String expectedMessage) {
        super(new ProblemObject(id, line, column, length, filename, null));
        this.expectedMessage = expectedMessage;
    }

    /* (non-Javadoc)
     * @see org.cyrimex.parser.problems.DisplayableProblemObject#getMessage()
     */
    @Override
    public String getMessage() {
        return expectedMessage;
    }
}
