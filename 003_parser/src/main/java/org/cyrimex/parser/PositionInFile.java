package org.cyrimex.parser;

import org.antlr.runtime.Token;

public class PositionInFile {

	private final String filename;

	private final SourcePosition begin;

	private final SourcePosition end;

	public PositionInFile(String filename, int beginLine, int beginPos,	int endLine, int endPos) {
		this.filename = filename;
		begin = new SourcePosition(beginLine, beginPos);
		end = new SourcePosition(endLine, endPos);
	}

	public PositionInFile(String filename, SourcePosition begin, SourcePosition end) {
		this.filename = filename;
		this.begin = begin;
		this.end = end;
	}

	/**
	 * Lines are shifted to zero-based; the end stays on the begin line even if the token text
	 * spans several lines.
	 */
	public PositionInFile(Token token) {
		filename = token.getInputStream().getSourceName();
		begin = new SourcePosition(token.getLine()-1, token.getCharPositionInLine());
		end = new SourcePosition(token.getLine()-1, token.getCharPositionInLine() + token.getText().length());
	}

	public String getFilename() {return filename;}

	public int getBeginLine() {	return begin.getLine();	}

	public int getBeginPos() {return begin.getPos();}

	public int getEndLine() {return end.getLine();}

	public int getEndPos() {return end.getPos();}

	public SourcePosition getBegin() { return begin; }

	public SourcePosition getEnd() { return end; }
	
	/**
	 * Checks if the position is set at all.
	 * @return True, if filename and both positions (begin and end) are invalid
	 */
	public boolean isInvalid(){
		// Counts as invalid only when all three are unset; a position with a file name but no
		// lines is still valid.
		return filename == null && begin.isInvalid() && end.isInvalid(); 
	}
	
	/**
	 * Checks whether this position is located within "currentFilePath" file
	 * @param currentFilePath The current file in question
	 * @return True, if position is not invalid and filename is either not set or matches currentFilePath
	 */
	public boolean isInCurrentFile(String currentFilePath){
		// A position without a file name counts as belonging to any file.
		return !isInvalid() && (filename == null || filename.equals(currentFilePath));
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof PositionInFile) {
			PositionInFile pos = (PositionInFile) obj;
			return (filename != null ? filename.equals(pos.filename) : pos.filename == null)
				   && (begin != null ? begin.equals(pos.begin) : pos.begin == null)
				   && (end != null ? end.equals(pos.end) : pos.end == null);
		}
		return false;
	}

	@Override
	public int hashCode() {
		int filenameInt = filename != null ? filename.hashCode() : 0;
		int beginInt = begin != null ? begin.hashCode() : 0;
		int endInt = end != null ? end.hashCode() : 0;
		// Sum of the part hashes, so equal objects hash equally as equals requires.
		return filenameInt + beginInt + endInt;
	}

	@Override
	public String toString() {
		return begin != null && end != null && filename != null 
				? String.format("%s:%s-%s:%s in %s", begin.getLine(), begin.getPos(), end.getLine(), end.getPos(), filename)
				: "Unknown position (some data == null)";
	}
}
