/*
 * Stand-in replacement for Zest 1.x (no registry serves it), not Zest itself: written from its only
 * callers, org.cyrimex.eclipse.ui.CallGraph and CallGraphLayoutAlgorithm, with only the members they use.
 */
package org.eclipse.zest.core.viewers;

import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.graphics.Color;

/**
 * Optional interface of a GraphViewer's label provider that styles the edges.
 */
public interface IConnectionStyleProvider {

	/** Style bits: {@link GraphViewer#CONNECTIONS_DIRECTED}. */
	int getConnectionStyle(Object rel);

	Color getColor(Object rel);

	/** Colour of the edge while selected; null for the default. */
	Color getHighlightColor(Object rel);

	int getLineWidth(Object rel);

	/** Tooltip figure of the edge; null for none. */
	IFigure getTooltip(Object rel);
}
