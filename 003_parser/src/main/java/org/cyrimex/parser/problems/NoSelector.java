/*
 * Selector that rejects every code, so no warning is displayed.
 */
package org.cyrimex.parser.problems;

public class NoSelector implements ErrorCodeSelector {

    @Override
    public boolean isDisplayedError(int errorcode) {
        return false;
    }
}
