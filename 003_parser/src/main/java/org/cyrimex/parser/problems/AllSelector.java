/*
 * Error code selector that accepts every code, so every warning is displayed.
 */
package org.cyrimex.parser.problems;

public class AllSelector implements ErrorCodeSelector {

    @Override
    public boolean isDisplayedError(int errorcode) {
        return true;
    }
}
