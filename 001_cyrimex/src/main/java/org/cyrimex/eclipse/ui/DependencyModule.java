/*
 * Wraps a parser Module as a node of the derivation tree, following the module's own parent and
 * child links.
 */
package org.cyrimex.eclipse.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import org.cyrimex.parser.PositionInFile;
import org.cyrimex.parser.SymbolType;
import org.cyrimex.parser.model.Module;

class DependencyModule extends AbstractDependencyObject {

	private final Module module;
	
	public DependencyModule(Module module) {
		super(module.getName());
		this.module = module;
	}

	public DependencyObject getParentObject() {
		Module parentModule = module.getParentModule();
		// The module named GLOBAL is not shown, so a module directly under it becomes a tree root.
		if (parentModule != null && !"GLOBAL".equals(parentModule.getName())) {
			return new DependencyModule(parentModule);
		}
		
		return null;
	}

	public Collection<DependencyObject> getChildren() {
		Collection<DependencyObject> children = new ArrayList<DependencyObject>();
		
		Set<Module> moduleChildren = module.getChildren();
		for (Module moduleChild : moduleChildren) {
			DependencyModule child = new DependencyModule(moduleChild);
			children.add(child);
		}
		
		return children;
	}

	public PositionInFile getPosition() {
		// This is the position highlighted when the module is double-clicked in DerivationView.
		return module.getImplPos();
	}

	@Override
	public SymbolType getType() {
		return SymbolType.MODULE;
	}

}
