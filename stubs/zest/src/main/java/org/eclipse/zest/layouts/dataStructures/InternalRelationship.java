/*
 * Stand-in replacement for Zest 1.x (no registry serves it), not Zest itself: written from its only
 * callers, org.cyrimex.eclipse.ui.CallGraph and CallGraphLayoutAlgorithm, with only the members they use.
 */
package org.eclipse.zest.layouts.dataStructures;

/**
 * A directed edge between two nodes of one layout run.
 */
public class InternalRelationship {

	private final InternalNode source;
	private final InternalNode destination;

	/**
	 * Zest's constructor also takes the LayoutRelationship; this stub keeps only the two ends.
	 */
	public InternalRelationship(InternalNode source, InternalNode destination) {
		this.source = source;
		this.destination = destination;
	}

	public InternalNode getSource() {
		return source;
	}

	public InternalNode getDestination() {
		return destination;
	}
}
