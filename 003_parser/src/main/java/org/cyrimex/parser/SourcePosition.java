/*
 * Holds a source location as a line, a column and an optional token index, where -1 marks the
 * index as absent. Ordering and equality use the token index when both positions have one, and
 * otherwise fall back to line, then column.
 */
package org.cyrimex.parser;

import java.io.Serializable;

public final class SourcePosition implements Comparable<SourcePosition>, Serializable {
    private static final long serialVersionUID = -2132840122189749682L;
    private static final int INVALID_TOKEN_INDEX = -1;
    private final int line;
    private final int column;
    private final int tokenIndex;

    public SourcePosition(int line, int column) {
        this.line = line;
        this.column = column;
        // -1 is the INVALID_TOKEN_INDEX value, so hasTokenIndex is false for positions built here.
        this.tokenIndex = -1;
    }

    public SourcePosition(int line, int column, int tokenIndex) {
        this.line = line;
        this.column = column;
        this.tokenIndex = tokenIndex;
    }

    public int getLine() {
        return this.line;
    }

    public int getPos() {
        return this.column;
    }

    public int getTokenIndex() {
        return this.tokenIndex;
    }

    public String toString() {
        return "[" + this.line + ", " + this.column + "]";
    }

    /**
     * If either side lacks a token index, only line and column count: (3, 5) is less than (3, 9)
     * and than (4, 1), but not less than itself. If both sides carry indexes 12 and 7, the one
     * with 7 is less whatever their lines say.
     */
    public boolean isLess(SourcePosition pos) {
        if (this.hasTokenIndex() && pos.hasTokenIndex()) {
            return this.tokenIndex < pos.tokenIndex;
        }
        if (this.line < pos.line) {
            return true;
        }
        if (this.line != pos.line) return false;
        if (this.column >= pos.column) return false;
        return true;
    }

    /**
     * Defined as neither less nor equal, so it follows the same index-or-line rule as isLess.
     */
    public boolean isLarger(SourcePosition pos) {
        return !this.isLess(pos) && !this.isEqual(pos);
    }

    public boolean isEqual(SourcePosition pos) {
        if (this.hasTokenIndex() && pos.hasTokenIndex()) {
            return this.tokenIndex == pos.tokenIndex;
        }
        return this.line == pos.line && this.column == pos.column;
    }

    public int compareTo(SourcePosition pos) {
        if (this.isLess(pos)) {
            return -1;
        }
        if (this.isEqual(pos)) {
            return 0;
        }
        return 1;
    }

    /**
     * Only a position whose line, column and token index are all -1 is invalid; for the
     * two-argument constructor, that needs line -1 and column -1.
     */
    public boolean isInvalid() {
        if (this.tokenIndex != -1) return false;
        if (this.line != -1) return false;
        if (this.column != -1) return false;
        return true;
    }

    public boolean hasTokenIndex() {
        return this.tokenIndex != -1;
    }

    public boolean equals(Object obj) {
        if (obj instanceof SourcePosition) {
            return this.isEqual((SourcePosition)obj);
        }
        return false;
    }

    public int hashCode() {
        return this.line + this.column + this.tokenIndex;
    }
}
