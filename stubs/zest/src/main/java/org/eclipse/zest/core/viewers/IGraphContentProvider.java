/*
 * Stand-in replacement for Zest 1.x (no registry serves it), not Zest itself: written from its only
 * callers, org.cyrimex.eclipse.ui.CallGraph and CallGraphLayoutAlgorithm, with only the members they use.
 */
package org.eclipse.zest.core.viewers;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Content of a GraphViewer given as relationships: getElements returns the relationships of
 * the input, getSource and getDestination their two ends (either may be null: the other end
 * is then shown as a node without an edge).
 */
public interface IGraphContentProvider extends IStructuredContentProvider {

	Object getSource(Object rel);

	Object getDestination(Object rel);

	Object[] getElements(Object input);
}
