/*
 * Adds an implementation range to a source object alongside its declaration position. The four
 * bounds start at -1 and are set together by setImplPos. isImplemented requires a file name and
 * all four bounds to be non-negative. AbstractSourceObject.getLongString uses that check to choose
 * between "implemented" and "declared".
 */
package org.cyrimex.parser.model;

import org.cyrimex.parser.PositionInFile;

public abstract class AbstractImplementableSourceObject extends AbstractSourceObject {
	
	public AbstractImplementableSourceObject(String name, Module module) {
		super(name,module);
	}
	
	public AbstractImplementableSourceObject(String name, Module module, String fileName, int line, int pos) {
		super(name,module,fileName,line,pos);
	}
	
	private int implBeginLine = -1;
	private int implBeginPos  = -1;
	private int implEndLine   = -1;
	private int implEndPos    = -1;
	
	public void setImplPos(int implBeginLine, int implBeginPos, int implEndLine, int implEndPos) {
		this.implBeginLine = implBeginLine;
		this.implBeginPos  = implBeginPos;
		this.implEndLine   = implEndLine;
		this.implEndPos    = implEndPos;
	}
	
	public PositionInFile getImplPos() {
		// The range is built even when it is not implemented, so callers should check
		// isImplemented before trusting it.
		return new PositionInFile(getFileName(),implBeginLine,implBeginPos,implEndLine,implEndPos);
	}
	
	public boolean isImplemented() {
		return getFileName() !=null && implBeginLine>-1 && implBeginPos>-1 && implEndLine>-1 && implEndPos>-1 ;
	}
	
}
