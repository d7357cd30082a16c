/*
 * Represents a named class in the derivation tree. It looks the class up in the model on each
 * call, so parent, children and declaration position follow the model's current state.
 */
package org.cyrimex.eclipse.ui;

import java.util.ArrayList;
import java.util.Collection;

import org.cyrimex.parser.PositionInFile;
import org.cyrimex.parser.SymbolType;
import org.cyrimex.parser.model.IVClass;
import org.cyrimex.parser.model.CyriMexModel;

public class DependencyClass extends AbstractDependencyObject {

	private final CyriMexModel model;
	
	public DependencyClass(String className, CyriMexModel model) {
		super(className);
		this.model = model;
	}

	public DependencyObject getParentObject() {
		IVClass ivClass = model.getClass(name);
		IVClass parentClass = ivClass.getParentClass();
		// A class with no parent class is a root of the tree.
		return parentClass != null ? new DependencyClass(parentClass.getName(), model) : null;
	}

	public Collection<DependencyObject> getChildren() {
		Collection<DependencyObject> children = new ArrayList<DependencyObject>();

		IVClass modelClass = model.getClass(name);
		Collection<IVClass> modelChildren = modelClass.getChildren();
		
		for (IVClass modelChild : modelChildren) {
			// Children are new wrappers built from the model's child class names on every call.
			DependencyClass child = new DependencyClass(modelChild.getName(), model);
			children.add(child);
		}
		
		return children;
	}

	public PositionInFile getPosition() {
		return model.getClassDeclaration(name);
	}

	@Override
	public SymbolType getType() {
		// Selects the class icon in DerivationView's label provider.
		return SymbolType.CLASS;
	}
}
