package org.cyrimex.parser.problems;

/**
 * This class represents special parser errors and warnings that can be visible for the user.
 */
public class DisplayableProblemObject extends ProblemObject {

    public final String description;
    public final String message;
    public final ProblemSeverity severity;

    /**
     * <p>
     * Creates a new Problem object. The message will be constructed out of the parameters passed to this object and
     * the configured error message. The severity will be constructed out of the ID.
     * </p>
     *
     */
    public DisplayableProblemObject(ProblemObject problem) {
        super(problem);
        // Description, severity and message template all come from the problem ID, so an
        // unregistered ID cannot be displayed.
        final ParserProblemConstants.ProblemType problemTypeInformation = ParserProblemConstants.getProblemType(problem.id);
        if (problemTypeInformation == null) throw new IllegalArgumentException("Unknown ID #" + problem.id);
        this.description = problemTypeInformation.description;
        this.severity = problemTypeInformation.severity;
        // A null or empty module path adds nothing to the message.
        String modulePath = "";
        if (problem.modulePath != null && !problem.modulePath.equals("")) {
            modulePath = " This included file is part of " + problem.modulePath + ".";
        }
        // For example, a warning with ID 196 starts with "W196: ".
        final String identification = severity.getIdentifier() + problem.id + ": ";
        // Parameters fill the template's format placeholders in order; a template with more
        // placeholders than parameters makes String.format throw.
        this.message = String.format(identification + problemTypeInformation.message + modulePath, (Object [])problem.parameters);    
    }

    /**
     * @return the error message.
     */
    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return super.toString() + " \"" + message + "\"";
    }
}
