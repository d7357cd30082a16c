/*
 * Stand-in replacement for Zest 1.x (no registry serves it), not Zest itself: written from its only
 * callers, org.cyrimex.eclipse.ui.CallGraph and CallGraphLayoutAlgorithm, with only the members they use.
 */
package org.eclipse.zest.layouts.algorithms;

import org.eclipse.zest.layouts.dataStructures.InternalNode;
import org.eclipse.zest.layouts.dataStructures.InternalRelationship;

/**
 * Base of a layout algorithm. applyLayout runs one synchronous layout: the area, then
 * pre-, main and post-phase of the subclass on the given nodes and relationships.
 */
public abstract class AbstractLayoutAlgorithm {

	/**
	 * The styles are ignored in this stub, while Zest keeps them for the algorithm.
	 */
	public AbstractLayoutAlgorithm(int styles) {
	}

	public abstract void setLayoutArea(double x, double y, double width, double height);

	protected abstract boolean isValidConfiguration(boolean asynchronous, boolean continuous);

	protected abstract void preLayoutAlgorithm(InternalNode[] entitiesToLayout,
			InternalRelationship[] relationshipsToConsider, double x, double y,
			double width, double height);

	protected abstract void applyLayoutInternal(InternalNode[] entitiesToLayout,
			InternalRelationship[] relationshipsToConsider, double boundsX,
			double boundsY, double boundsWidth, double boundsHeight);

	protected abstract void postLayoutAlgorithm(InternalNode[] entitiesToLayout,
			InternalRelationship[] relationshipsToConsider);

	protected abstract int getTotalNumberOfLayoutSteps();

	protected abstract int getCurrentLayoutStep();

	/**
	 * Lays out the nodes inside the given bounds, synchronously and once.
	 *
	 * @throws IllegalStateException if the algorithm refuses a synchronous, non-continuous run
	 */
	public void applyLayout(InternalNode[] entitiesToLayout,
			InternalRelationship[] relationshipsToConsider, double x, double y,
			double width, double height) {
		// Zest throws its checked InvalidLayoutConfiguration here. This stub throws
		// IllegalStateException and only runs synchronously.
		if (!isValidConfiguration(false, false)) {
			throw new IllegalStateException("layout algorithm does not support a synchronous run");
		}
		setLayoutArea(x, y, width, height);
		preLayoutAlgorithm(entitiesToLayout, relationshipsToConsider, x, y, width, height);
		applyLayoutInternal(entitiesToLayout, relationshipsToConsider, x, y, width, height);
		postLayoutAlgorithm(entitiesToLayout, relationshipsToConsider);
	}
}
