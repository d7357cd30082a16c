package org.cyrimex.parser.call;

import java.util.Collection;

import org.cyrimex.parser.CyriMexTree;

/**
 * Node in the call graph for macros, messages and access paths.
 */
public interface CallObject {

	/**
	 * @return Collection of objects that are called by this object.
	 */
	Collection<CallObject> calls();

	/**
	 * @return Collection of objects that call this object.
	 */
	Collection<CallObject> isCalledBy();

	/**
	 * A short description. Not intended to be unique.
	 * 
	 * @return Description of the object, e.g. "module name::macro name"
	 */
	String getDescription();

	/**
	 * Syntax tree node that locates the object in the source.
	 */
	CyriMexTree getPosition();

}
