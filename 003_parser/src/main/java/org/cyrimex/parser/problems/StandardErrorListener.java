/*
 * Prints each reported problem to standard error and keeps counters per severity. Each problem is
 * first wrapped in a DisplayableProblemObject to get its severity and formatted message. Errors
 * and infos are always printed; warnings are printed only when the given ErrorCodeSelector accepts
 * their code. printStatusReport shows the counters, resetCounters clears them, and didErrorsOccur
 * tells whether any error came in since the last reset.
 */
package org.cyrimex.parser.problems;

public class StandardErrorListener implements IParserErrorListener {

    private final ErrorCodeSelector warnings;
    private int errorCount = 0;
    private int warningsCount = 0;
    private int displayWarningsCount = 0;
    private int infoCount = 0;

    public StandardErrorListener(ErrorCodeSelector selector) {
        this.warnings = selector;
    }

    /**
     * @category EVENT
     * 
     * <p> writes summary information for the occurred problem </p>
     * 
     * @param problem
     */
    @Override
    public void problemOccurred(ProblemObject problem) {
        String type;
        // An unknown ID makes this constructor throw IllegalArgumentException before any counter
        // changes.
        final DisplayableProblemObject problemObject = new DisplayableProblemObject(problem);
        switch (problemObject.severity) {
        case ERROR:
            type = "Error";
            ++errorCount;
            break;
        case WARNING:
            type = "Warning";
            ++warningsCount;
            // A suppressed warning still counts in warningsCount but not in displayWarningsCount.
            if (!warnings.isDisplayedError(problemObject.id)) return;                
            ++displayWarningsCount;
            break;
        // INFO and ALL_SEVERITIES both land here.
        default:
            type = "Info";
            ++infoCount;
            break;
        }
        System.err.println(type + ": File=" + problem.filename + "; Pos=" + problem.line + ":" + problem.column + "; #"
                + problem.id + "; Message=\"" + problemObject.message + "\"");
    }

    public void printStatusReport() {
        System.out.println("Number of errors occurred: " + errorCount);
        System.out.println("Number of warnings occurred: " + warningsCount);
        System.out.println("Number of warnings displayed: " + displayWarningsCount);
        System.out.println("Number of infos occurred: " + infoCount);
    }
    
    public void resetCounters() {
        errorCount = 0;
        warningsCount = 0;
        displayWarningsCount = 0;
        infoCount = 0;
    }
    
    public boolean didErrorsOccur() {
        return errorCount > 0;
    }

}
