/*
 * A node in a tree of parsed files, holding a file name, a parent link that can be replaced, and a
 * set of children; equality and hash use only the file name.
 */
package org.cyrimex.parser;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class ParseObject {

	private String fileName = null;
	private ParseObject parent = null;
	
	/**
	 * A HashSet keyed through equals, so two children with the same file name are kept as one.
	 */
	private final Set<ParseObject> children = new HashSet<>();
							
	public ParseObject( String fileName, ParseObject parent ) {
		this.fileName = fileName;									
		this.parent = parent;											
	}	

	public ParseObject getParent(){
		return parent;
	}

	/**
	 * Only this node's link changes; the old and new parents' child sets must be updated with
	 * removeChild and addChild.
	 */
	public void resetParent( ParseObject parent ){
		this.parent = parent;
	}

	public String getFileName() {
		return fileName;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void removeChild( ParseObject parseModule ){
		children.remove( parseModule ); 
	}

	public void addChild( ParseObject parseModule ){
		children.add( parseModule ); 
	}

	public Set<ParseObject> getChildren(){
		return children;
	}
	
	@Override
	public String toString() {
		// splitting the file-path and return only the last segment
		String[] segments = getFileName().split("/");					
		// Splits on both separators, so "dir/sub\\a.num" gives "a.num".
		segments = segments[segments.length -1].split("\\\\"); 
 	  	return segments[segments.length -1];
	} 

	@Override
	public int hashCode() {
		return Objects.hashCode(fileName);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ParseObject)){
			return false;
		}
		return Objects.equals(fileName, ((ParseObject)obj).fileName);
	}	

}
