/*
 * Turns a comma-separated list of warning codes or warning names into a set of numeric codes for
 * ErrorCodeSet. Each token is first read as a non-negative integer, and failing that it is looked
 * up as a problem name. Only codes registered in ParserProblemConstants with WARNING severity are
 * kept. Every other token is printed to standard error and counted.
 */
package org.cyrimex.parser.problems;

import java.util.HashSet;
import java.util.Set;

public class ErrorListParser {

    private Set<Integer> errorcodes = new HashSet<Integer>();
    private int invalidTokenCount = 0;

    /**
     * False for unknown codes and for codes registered with any severity other than WARNING.
     */
    private boolean isValidErrorCodeOfWarning(int errorcode) {
        final ParserProblemConstants.ProblemType problemType =
                ParserProblemConstants.getProblemType(errorcode);
        if (problemType == null 
                || problemType.severity != ProblemSeverity.WARNING) {
            return false;
        } else {
            return true;
        }
    }

    public ErrorListParser(String commaSeparatedList) {
        System.out.println("Parsing error code list:" + commaSeparatedList);
        
        // An empty list returns at once and leaves the set empty.
        if (commaSeparatedList.equals("")) {
            return;
        }
        final String[] split = commaSeparatedList.split(",");
        for (String token : split) {
            int errorcode = -1;
            try {
                errorcode = Integer.parseInt(token);
                // Negative numbers take the same path as non-numeric tokens: the name lookup.
                if (errorcode  < 0) throw new NumberFormatException();
            } catch (NumberFormatException e) {
                final Integer convertedErrorCode = ParserProblemConstants.errorName2ErrorCode(token);
                if (convertedErrorCode == null || !isValidErrorCodeOfWarning(convertedErrorCode)) {
                    System.err.println("Invalid error code: " + token);
                    invalidTokenCount++;
                } else {
                    errorcode = convertedErrorCode;
                }
            }
            // -1 here means the token was already reported as invalid, so it is skipped without
            // being counted twice.
            if (errorcode < 0) {
                continue;
            }
            if (isValidErrorCodeOfWarning(errorcode)) {
                errorcodes.add(errorcode);
            } else {
                System.err.println("Invalid error code: " + errorcode);
                invalidTokenCount++;
            }

        }
        if (invalidTokenCount > 0) {
            System.err.println(invalidTokenCount +" invalid errrocode tokens");
        }
    }

    public Set<Integer> getErrorcodes() {
        return errorcodes;
    }

}
