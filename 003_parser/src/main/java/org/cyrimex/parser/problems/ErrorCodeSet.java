/*
 * Selector that displays exactly the codes in the given set, such as one built by ErrorListParser.
 */
package org.cyrimex.parser.problems;

import java.util.Set;

public class ErrorCodeSet implements ErrorCodeSelector {
    private Set<Integer> errorcodes = null;

    public ErrorCodeSet(Set<Integer> set) {
        errorcodes = set;
    }

    @Override
    public boolean isDisplayedError(int errorcode) {
        return errorcodes.contains(errorcode);
    }

}
