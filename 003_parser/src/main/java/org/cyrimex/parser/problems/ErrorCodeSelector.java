/*
 * Decides, per warning code, whether StandardErrorListener prints that warning.
 */
package org.cyrimex.parser.problems;

public interface ErrorCodeSelector {
    public boolean isDisplayedError(int errorcode);

}
