/*
 * Standard error listener that drops problems announced in advance through expectProblem. Expected
 * problems are stored by line. An incoming problem is suppressed when one stored on its line
 * compares equal under ProblemObjectComparator, which looks at file name, line and ID. Everything
 * else goes on to the counting and printing of StandardErrorListener.
 */
package org.cyrimex.parser.problems;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.Collection;

import org.cyrimex.parser.ExpectedProblemListener;

public class ExcludeExpectedStandardErrorListener extends StandardErrorListener implements
        ExpectedProblemListener {

    private Multimap<Integer, ProblemObject> expectedProblemMap = HashMultimap.create();
    private final ProblemObjectComparator comparator = new ProblemObjectComparator();

    public ExcludeExpectedStandardErrorListener(ErrorCodeSelector selector) {
        super(selector);
    }

    @Override
    public void expectProblem(String sourceName, int line, int problemID, String errorInfoString) {
        // Column and length are left unknown because the comparator ignores them.
        expectedProblemMap.put(line, new ExpectedProblemObject(problemID, line, -1, -1, sourceName, errorInfoString));
    }

    @Override
    public void problemOccurred(ProblemObject problem) {
        Collection<ProblemObject> expectedProblems = expectedProblemMap.get(problem.line);
        boolean expected = false;
        for (ProblemObject expectedProblem : expectedProblems) {
            if (comparator.compare(problem, expectedProblem) == 0) {
                expected = true;
                break;
            }
        }
        if (!expected) {
            super.problemOccurred(problem);
        }
    }

}
