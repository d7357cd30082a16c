/*
 * Node of the derivation tree: parent and children for navigation, a file position to highlight,
 * and a symbol type for its icon.
 */
package org.cyrimex.eclipse.ui;

import java.util.Collection;

import org.cyrimex.parser.PositionInFile;
import org.cyrimex.parser.SymbolType;

interface DependencyObject {
	public DependencyObject getParentObject();
	
	public Collection<DependencyObject> getChildren();

	public PositionInFile getPosition();
	
	public SymbolType getType();
}
