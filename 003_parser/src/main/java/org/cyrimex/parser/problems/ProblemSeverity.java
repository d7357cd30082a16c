/*
 * Severity levels, each with a one-letter identifier that DisplayableProblemObject puts before the
 * ID, e.g. WARNING with ID 12 gives "W12: ".
 */
package org.cyrimex.parser.problems;

public enum ProblemSeverity {

    ERROR("E"),
    WARNING("W"),
    INFO("I"),
    ALL_SEVERITIES("A");
    
    private String identifier;

    private ProblemSeverity(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return this.identifier;
    }

}
