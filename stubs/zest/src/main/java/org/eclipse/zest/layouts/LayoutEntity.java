/*
 * Stand-in replacement for Zest 1.x (no registry serves it), not Zest itself: written from its only
 * callers, org.cyrimex.eclipse.ui.CallGraph and CallGraphLayoutAlgorithm, with only the members they use.
 */
package org.eclipse.zest.layouts;

/**
 * A node as a layout algorithm sees it: its current position and size.
 */
public interface LayoutEntity {

	double getXInLayout();

	double getYInLayout();

	double getWidthInLayout();
}
