/*
 * Stand-in replacement for Zest 1.x (no registry serves it), not Zest itself: written from its only
 * callers, org.cyrimex.eclipse.ui.CallGraph and CallGraphLayoutAlgorithm, with only the members they use.
 */
package org.eclipse.zest.layouts.dataStructures;

import org.eclipse.zest.layouts.LayoutEntity;

/**
 * The working copy of a node during a layout run. It starts at the entity's position; the
 * algorithm moves it with setLocation and the viewer reads the result back.
 */
public class InternalNode {

	private final LayoutEntity entity;
	private double x;
	private double y;

	public InternalNode(LayoutEntity entity) {
		this.entity = entity;
		this.x = entity.getXInLayout();
		this.y = entity.getYInLayout();
	}

	public LayoutEntity getLayoutEntity() {
		return entity;
	}

	public void setLocation(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getInternalX() {
		return x;
	}

	public double getInternalY() {
		return y;
	}
}
