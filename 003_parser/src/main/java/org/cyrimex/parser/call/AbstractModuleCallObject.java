/*
 * Call-graph node bound to one module, which is given together with the model at construction.
 */
package org.cyrimex.parser.call;

import org.cyrimex.parser.model.CyriMexModel;
import org.cyrimex.parser.model.Module;

public abstract class AbstractModuleCallObject extends AbstractCallObject {

	private final Module module;

	public AbstractModuleCallObject(CyriMexModel model, Module module) {
		super(model);
		this.module = module;
	}

	public Module getModule() {
		return module;
	}

}
