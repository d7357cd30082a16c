/*
 * Gives dependency objects value semantics by name: equals and hashCode both use only the name
 * field.
 */
package org.cyrimex.eclipse.ui;

public abstract class AbstractDependencyObject implements DependencyObject {

	protected final String name;

	public AbstractDependencyObject(String name) {
		super();
		this.name = name;
	}

	@Override
	public boolean equals(Object arg0) {
		// A null argument fails isInstance, so this returns false.
		if (!getClass().isInstance(arg0)) {
			return false;
		}

		return name.equals(((AbstractDependencyObject) arg0).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
}
