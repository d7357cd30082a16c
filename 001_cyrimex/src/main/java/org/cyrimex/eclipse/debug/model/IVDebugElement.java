/*
 * Common base for this model's debug elements: it reports MODEL_ID as the model identifier and
 * gives subclasses the platform breakpoint manager and their target cast to IVDebugTarget.
 */
package org.cyrimex.eclipse.debug.model;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.model.DebugElement;
import org.eclipse.debug.core.model.IDebugTarget;

public class IVDebugElement extends DebugElement {

	public IVDebugElement(IDebugTarget target ) {
		super(target);
	}

	public final static String MODEL_ID = "org.cyrimex.eclipse.debug.model"; 

	@Override
    public String getModelIdentifier() {
		return MODEL_ID;
	}

	protected IBreakpointManager getBreakpointManager() {
		return DebugPlugin.getDefault().getBreakpointManager();
	}

	/**
	 * The cast throws ClassCastException if the element's target is any other IDebugTarget.
	 */
	protected IVDebugTarget getIVDebugTarget() {
		return (IVDebugTarget) this.getDebugTarget();
	}
	
}
