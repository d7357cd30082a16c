/*
 * Base type for named model objects that keeps a name, an owning module and an optional file and
 * declaration position. getDeclPos gives the declaration span only when the file, line and
 * position are all known, and returns null otherwise. getLongString builds a readable label from
 * getType, the name and where the object is implemented or declared.
 */
package org.cyrimex.parser.model;

import org.cyrimex.parser.PositionInFile;

public abstract class AbstractSourceObject {

	protected String fName         = null;
	protected String fFileName     = null;
	private int declLine = -1;
	/**
	 * A value of -1 means the position is unknown, and getDeclPos then returns null.
	 */
	private int declPos  = -1;

	protected final Module module;

	
	public AbstractSourceObject(String name, Module module) {
		fName = name;
		this.module = module;
	}

	public AbstractSourceObject(String name, Module module, String uniqueFilename, int line, int pos) {
		this(name,module);
		fFileName = uniqueFilename;		
		declLine = line;
		declPos = pos;
	}
	
	public String getName() {
		return fName;
	}
	
	protected void setName(String name) {
		fName = name;
	}

	
	public String getFileName() {
		return fFileName;
	}
	
	public void setFileName(String fileName) {
		this.fFileName = fileName;
	}
	
	public Module getModule() {
		return module;
	}
	
	public String toString() {
		return fName;
	}
	
	public PositionInFile getDeclPos() {
		if(fFileName != null && declLine >-1 && declPos>-1)
			return new PositionInFile(fFileName,declLine,declPos,declLine,declPos+getName().length());
		else
			return null;
	}
	
	public String getLongString() {
		String positionType;
		// Subclasses that have an implementation range are labelled "implemented" when that range
		// is complete.
		if( this instanceof AbstractImplementableSourceObject && ((AbstractImplementableSourceObject)this).isImplemented() )
			positionType = "implemented";
		else
			positionType = "declared";
		String description="";
		// Without a file name the label is just the type and the quoted name, for example Class
		// "Foo".
		if(getFileName()!=null)
			description = ", "+positionType+" in "+getFileName();
		return getType()+" \""+getName()+"\""+description;
	}
	
	public String getType() {
		return getClass().getSimpleName();
	}
}
