/*
 * Class node in a single-parent hierarchy with no module. At construction each class registers
 * itself as a child of its parent. It also stores the names of all its ancestors plus its own
 * name, so isInheritedFrom is a set lookup and needs no walk up the tree.
 */
package org.cyrimex.parser.model;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class IVClass extends AbstractSourceObject {
	
	private final IVClass parentClass;
	private final Set<String> parentsNames = new HashSet<String>();
	private final String documentary;
	private final Set<IVClass> children = new HashSet<IVClass>();
	
	public IVClass(String name, IVClass parent, String uniqueFilename, int line, int pos, String docu) {
		// A class has no module, so getModule returns null.
		super(name,null,uniqueFilename,line,pos);
		parentClass = parent;
		if(parentClass!= null) 
			parentClass.addChild(this);
		// The loop walks up the parent chain, so for C extends B extends A the set becomes {A, B,
		// C}.
		for(IVClass tempParent = parentClass; tempParent != null; tempParent = tempParent.parentClass) {
			parentsNames.add(tempParent.getName());	
		}
		// Adding its own name makes isInheritedFrom true for the class itself.
		parentsNames.add(name);
		documentary=docu;
	}

	public String getType() {
		return "Class";
	}

	public boolean isInheritedFrom(String posParent) {
		return parentsNames.contains(posParent); 
	}

	public boolean isInheritedFrom(IVClass posParent) {
		// A null argument returns false instead of failing.
		return posParent!=null && isInheritedFrom(posParent.getName()); 
	}
	
	public IVClass  getParentClass() {
		return parentClass;
	}
	
	private void addChild(IVClass child) {
		children.add(child);		
	}
	
	public Collection<IVClass> getChildren() {
		// Returns the live child set, which grows as new subclasses are constructed.
		return children;
	}
	
	public String getDocu() {
		return documentary;
	}
	
}
