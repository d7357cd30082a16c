/*
 * Orders problems by file name, then line, then ID. An unknown line or an ID of -1 matches
 * anything, so it also serves as a loose equality test for expected problems.
 */
package org.cyrimex.parser.problems;

import java.util.Comparator;

/**
 * Sorts the messages by their occurance
 */
public class ProblemObjectComparator implements Comparator<ProblemObject> {
    
    @Override
    public int compare(ProblemObject obj0, ProblemObject obj1) {
        // Null file names are ordered as empty strings.
        if (obj0.filename != obj1.filename && (obj0.filename == null || !obj0.filename.equals(obj1.filename))) {
            return ((obj0.filename != null) ? obj0.filename : "").compareTo((obj1.filename != null) ? obj1.filename : "");
        }
        else if (obj0.line != obj1.line && obj0.line != ProblemObject.DEFAULT_LINE && obj1.line != ProblemObject.DEFAULT_LINE) {
            return obj0.line - obj1.line;
        }
        else if (obj0.id != -1 && obj1.id != -1) {
            return obj0.id - obj1.id;
        }
        else {
            return 0;
        }
    }

}
