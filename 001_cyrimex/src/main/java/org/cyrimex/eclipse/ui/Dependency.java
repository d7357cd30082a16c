/*
 * Holds a child-parent pair of DependencyObjects with a display label. Two pairs are equal when
 * both ends are equal, with null matching null, and the text is ignored.
 */
package org.cyrimex.eclipse.ui;

/**
 * Simple wrapper class to store DependencyObject pairs
 * @see DependencyObject
 */
class Dependency {
	public final DependencyObject parent;
	public final DependencyObject child;
	final String text;
	
	/**
	 * Takes the child before the parent, the reverse of the field order.
	 */
	public Dependency(DependencyObject child, DependencyObject parent, String text) {
		this.child = child;
		this.parent = parent;
		this.text = text;
	}
	
	public boolean equals(Object obj) {
		if (obj instanceof Dependency) {
			Dependency dependency = (Dependency) obj;
			if (((child == null && dependency.child == null) || (child != null && child.equals(dependency.child))) 
					&& ((parent == null && dependency.parent == null) || (parent != null && parent.equals(dependency.parent)))) {
				return true;
			}
		}
		return false;
	}
	
	public int hashCode() {
		int hash = child != null ? child.hashCode() : 0;
		hash += parent != null ? parent.hashCode() : 0;
		return hash;
	}
}
