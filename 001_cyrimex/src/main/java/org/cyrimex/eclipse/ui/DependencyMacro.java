/*
 * Represents a macro as defined in one module. Its parent and children are the nearest modules up
 * and down the module tree that define a procedure of the same name. Equality and hash use both
 * name and module, so separate instances built for the same pair match.
 */
package org.cyrimex.eclipse.ui;

import java.util.ArrayList;
import java.util.Collection;

import org.cyrimex.parser.PositionInFile;
import org.cyrimex.parser.SymbolType;
import org.cyrimex.parser.model.Module;

class DependencyMacro implements DependencyObject {
	public final String macroName;
	
	public final Module module;
	
	public DependencyMacro(String macro, Module module) {
		this.macroName = macro;
		this.module = module;
	}
	
	public boolean equals(Object obj) {
		if (obj instanceof DependencyMacro) {
			DependencyMacro macro = (DependencyMacro) obj;
			if (module.equals(macro.module) && macroName.equals(macro.macroName)) {
				return true;
			}
		}
		return false;
	}
	
	public int hashCode() {
		return macroName.hashCode() + module.hashCode();
	}

	/* (non-Javadoc)
	 * @see org.cyrimex.eclipse.ui.DependencyObject#getParentObject()
	 */
	public DependencyObject getParentObject() {
		Module parentModule = module.getParentModule();

		// Skips ancestors that do not define the macro and returns the nearest one that does, or
		// null when none does.
		while (parentModule != null) {
			if (parentModule.getProcedureNames().contains(macroName)) {
				return new DependencyMacro(macroName, parentModule);
			} else {
				parentModule = parentModule.getParentModule();
			}
		}
		
		return null;
	}

	public Collection<DependencyObject> getChildren() {
		return getChildrenRecursively(module);
	}

	/**
	 * Each branch stops at its first module defining the macro. If A's child B lacks it but B's
	 * child C has it, C appears under A, and modules below C come from C's own children.
	 */
	private Collection<DependencyObject> getChildrenRecursively(Module module) {
		Collection<DependencyObject> children = new ArrayList<DependencyObject>();
		
		for (Module child : module.getChildren()) {
			if (child.getProcedureNames().contains(macroName)) {
				DependencyMacro childMacro = new DependencyMacro(macroName, child);
				children.add(childMacro);
			} else {
				children.addAll(getChildrenRecursively(child));
			}
		}
		
		return children;
	}

	public PositionInFile getPosition() {
		// Null when the module has no displayable code for the macro.
		return module.getProcedureDisplayableCode(macroName) != null ?
				module.getProcedureDisplayableCode(macroName).getStartStop() : null;
	}

	@Override
	public SymbolType getType() {
		return SymbolType.PROCEDURE;
	}
}
