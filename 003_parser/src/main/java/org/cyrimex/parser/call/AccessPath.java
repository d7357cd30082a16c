/*
 * Call-graph node for an access-path subtree of a module. Its description is that subtree's text
 * and its position is the subtree itself.
 */
package org.cyrimex.parser.call;

import org.cyrimex.parser.CyriMexTree;
import org.cyrimex.parser.model.CyriMexModel;
import org.cyrimex.parser.model.Module;

public class AccessPath extends AbstractModuleCallObject {

	private final CyriMexTree accessPathTree;

	public AccessPath(CyriMexTree accessPathTree, CyriMexModel model, Module module) {
		super(model, module);
		this.accessPathTree = accessPathTree;
	}

	@Override
	public String getDescription() {
		return accessPathTree.getText();
	}

	@Override
	public CyriMexTree getPosition() {
		return accessPathTree;
	}

}
