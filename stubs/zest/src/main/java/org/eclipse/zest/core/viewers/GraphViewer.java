/*
 * Stand-in replacement for Zest 1.x (no registry serves it), not Zest itself: written from its only
 * callers, org.cyrimex.eclipse.ui.CallGraph and CallGraphLayoutAlgorithm, with only the members they use.
 */
package org.eclipse.zest.core.viewers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.CompoundBorder;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.MidpointLocator;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.zest.layouts.LayoutEntity;
import org.eclipse.zest.layouts.algorithms.AbstractLayoutAlgorithm;
import org.eclipse.zest.layouts.dataStructures.InternalNode;
import org.eclipse.zest.layouts.dataStructures.InternalRelationship;

/**
 * A structured viewer that draws the relationships of an {@link IGraphContentProvider} as a
 * graph on a draw2d canvas: one labelled box per distinct end (found by equals), one edge per
 * relationship with two ends. The label provider gives text and image of nodes; if it is an
 * {@link IConnectionStyleProvider} it styles the edges. Nodes are placed by the layout algorithm
 * on every refresh and on {@link #applyLayout()}. Clicking selects a node or edge, double-clicking
 * also notifies the double-click listeners.
 */
public class GraphViewer extends StructuredViewer {

	/** Connection style bits, as in Zest's ZestStyles. */
	public static final int CONNECTIONS_DIRECTED = 1 << 1;

	private static final Color NODE_BACKGROUND = new Color(216, 228, 248);
	private static final Color NODE_BORDER = new Color(132, 150, 182);
	private static final Color NODE_HIGHLIGHT = new Color(255, 255, 135);
	private static final int NEW_NODE_SPACING = 25;

	private final FigureCanvas canvas;
	private final Figure contents;
	private AbstractLayoutAlgorithm layoutAlgorithm;
	private boolean layoutPending;

	/** Node figures by element (equals lookup), in order of appearance. */
	private final Map<Object, Label> nodes = new LinkedHashMap<Object, Label>();
	/** Edge figures by relationship. */
	private final Map<Object, PolylineConnection> connections = new LinkedHashMap<Object, PolylineConnection>();
	/** The element of each figure (figures compare by identity). */
	private final Map<IFigure, Object> elements = new HashMap<IFigure, Object>();
	private final List<Object> selection = new ArrayList<Object>();

	private final MouseListener mouseListener = new MouseListener.Stub() {
		@Override
		public void mousePressed(MouseEvent me) {
			Object element = elements.get(me.getSource());
			List<Object> newSelection = new ArrayList<Object>();
			if (element != null) {
				newSelection.add(element);
			}
			if (!newSelection.equals(selection)) {
				setSelectionToWidget(newSelection, false);
				fireSelection();
			}
		}

		@Override
		public void mouseDoubleClicked(MouseEvent me) {
			if (elements.containsKey(me.getSource())) {
				fireDoubleClick(new DoubleClickEvent(GraphViewer.this, getSelection()));
			}
		}
	};

	public GraphViewer(Composite composite, int style) {
		canvas = new FigureCanvas(composite, style | SWT.DOUBLE_BUFFERED);
		canvas.setBackground(ColorConstants.white);
		contents = new Figure();
		contents.setLayoutManager(new XYLayout());
		contents.addMouseListener(mouseListener);
		canvas.setContents(contents);
		canvas.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				if (layoutPending) {
					applyLayout();
				}
			}
		});
		hookControl(canvas);
	}

	@Override
	public Control getControl() {
		// Zest's GraphViewer returns its Graph widget here. This stub returns the plain
		// FigureCanvas, so a caller that casts the control to Graph fails.
		return canvas;
	}

	public void setLayoutAlgorithm(AbstractLayoutAlgorithm algorithm) {
		this.layoutAlgorithm = algorithm;
	}

	/**
	 * Runs the layout algorithm on all nodes and edges within the visible area of the canvas and
	 * moves the nodes to the computed places. Before the canvas has a size the layout waits for it.
	 */
	public void applyLayout() {
		if (layoutAlgorithm == null || nodes.isEmpty() || canvas.isDisposed()) {
			return;
		}
		org.eclipse.swt.graphics.Rectangle area = canvas.getClientArea();
		if (area.width <= 0 || area.height <= 0) {
			layoutPending = true;
			return;
		}
		layoutPending = false;

		Map<IFigure, InternalNode> internalNodes = new LinkedHashMap<IFigure, InternalNode>();
		for (Label figure : nodes.values()) {
			internalNodes.put(figure, new InternalNode(new NodeEntity(figure)));
		}
		List<InternalRelationship> relationships = new ArrayList<InternalRelationship>();
		for (PolylineConnection connection : connections.values()) {
			relationships.add(new InternalRelationship(
					internalNodes.get(connection.getSourceAnchor().getOwner()),
					internalNodes.get(connection.getTargetAnchor().getOwner())));
		}

		layoutAlgorithm.applyLayout(internalNodes.values().toArray(new InternalNode[internalNodes.size()]),
				relationships.toArray(new InternalRelationship[relationships.size()]),
				0, 0, area.width, area.height);

		for (Map.Entry<IFigure, InternalNode> entry : internalNodes.entrySet()) {
			InternalNode node = entry.getValue();
			// Nodes pushed above or left of the area are kept visible at its edge.
			int x = (int) Math.max(0, Math.round(node.getInternalX()));
			int y = (int) Math.max(0, Math.round(node.getInternalY()));
			contents.setConstraint(entry.getKey(), new Rectangle(x, y, -1, -1));
		}
		contents.revalidate();
	}

	@Override
	protected void assertContentProviderType(IContentProvider provider) {
		if (!(provider instanceof IGraphContentProvider)) {
			throw new IllegalArgumentException("GraphViewer needs an IGraphContentProvider");
		}
	}

	@Override
	protected void inputChanged(Object input, Object oldInput) {
		refresh();
	}

	/**
	 * Rebuilds the whole graph from the content provider, keeps the places of nodes that were
	 * shown before, stacks new ones at the left, and lays it out.
	 */
	@Override
	protected void internalRefresh(Object element) {
		Map<Object, Rectangle> oldPlaces = new HashMap<Object, Rectangle>();
		for (Map.Entry<Object, Label> entry : nodes.entrySet()) {
			oldPlaces.put(entry.getKey(), (Rectangle) contents.getLayoutManager().getConstraint(entry.getValue()));
		}
		contents.removeAll();
		nodes.clear();
		connections.clear();
		elements.clear();

		IGraphContentProvider provider = (IGraphContentProvider) getContentProvider();
		Object[] rels = provider == null ? null : provider.getElements(getInput());
		if (rels != null) {
			for (Object rel : rels) {
				Label source = getOrCreateNode(provider.getSource(rel), oldPlaces);
				Label destination = getOrCreateNode(provider.getDestination(rel), oldPlaces);
				if (source != null && destination != null && !connections.containsKey(rel)) {
					connections.put(rel, createConnection(rel, source, destination));
				}
			}
		}
		// Edges first, so that the nodes are painted over them.
		for (PolylineConnection connection : connections.values()) {
			contents.add(connection);
		}
		for (Label node : nodes.values()) {
			contents.add(node, oldPlaces.get(elements.get(node)));
		}
		selection.retainAll(elements.values());
		updateHighlight();
		applyLayout();
	}

	private Label getOrCreateNode(Object element, Map<Object, Rectangle> oldPlaces) {
		if (element == null) {
			return null;
		}
		Label node = nodes.get(element);
		if (node == null) {
			node = new Label(getText(element), getImage(element));
			node.setOpaque(true);
			node.setBorder(new CompoundBorder(new LineBorder(NODE_BORDER, 1), new MarginBorder(2, 4, 2, 4)));
			node.addMouseListener(mouseListener);
			if (!oldPlaces.containsKey(element)) {
				oldPlaces.put(element, new Rectangle(0, nodes.size() * NEW_NODE_SPACING, -1, -1));
			}
			nodes.put(element, node);
			elements.put(node, element);
		}
		return node;
	}

	private PolylineConnection createConnection(Object rel, Label source, Label destination) {
		PolylineConnection connection = new PolylineConnection();
		connection.setSourceAnchor(new ChopboxAnchor(source));
		connection.setTargetAnchor(new ChopboxAnchor(destination));
		String text = getText(rel);
		if (text != null && text.length() > 0) {
			connection.add(new Label(text), new MidpointLocator(connection, 0));
		}
		IBaseLabelProvider labelProvider = getLabelProvider();
		if (labelProvider instanceof IConnectionStyleProvider) {
			IConnectionStyleProvider styles = (IConnectionStyleProvider) labelProvider;
			int style = styles.getConnectionStyle(rel);
			if ((style & CONNECTIONS_DIRECTED) != 0) {
				connection.setTargetDecoration(new PolygonDecoration());
			}
			connection.setLineWidth(Math.max(1, styles.getLineWidth(rel)));
			IFigure tooltip = styles.getTooltip(rel);
			if (tooltip != null) {
				connection.setToolTip(tooltip);
			}
		} else {
			connection.setTargetDecoration(new PolygonDecoration());
		}
		connection.addMouseListener(mouseListener);
		elements.put(connection, rel);
		return connection;
	}

	private String getText(Object element) {
		IBaseLabelProvider labelProvider = getLabelProvider();
		if (labelProvider instanceof ILabelProvider) {
			String text = ((ILabelProvider) labelProvider).getText(element);
			return text == null ? "" : text;
		}
		return String.valueOf(element);
	}

	private org.eclipse.swt.graphics.Image getImage(Object element) {
		IBaseLabelProvider labelProvider = getLabelProvider();
		return labelProvider instanceof ILabelProvider ? ((ILabelProvider) labelProvider).getImage(element) : null;
	}

	/** Node background and edge colour/width after the current selection. */
	private void updateHighlight() {
		for (Map.Entry<Object, Label> entry : nodes.entrySet()) {
			entry.getValue().setBackgroundColor(selection.contains(entry.getKey()) ? NODE_HIGHLIGHT : NODE_BACKGROUND);
		}
		IBaseLabelProvider labelProvider = getLabelProvider();
		for (Map.Entry<Object, PolylineConnection> entry : connections.entrySet()) {
			Object rel = entry.getKey();
			boolean selected = selection.contains(rel);
			Color color = ColorConstants.black;
			int width = 1;
			if (labelProvider instanceof IConnectionStyleProvider) {
				IConnectionStyleProvider styles = (IConnectionStyleProvider) labelProvider;
				Color highlight = selected ? styles.getHighlightColor(rel) : null;
				color = highlight != null ? highlight : styles.getColor(rel);
				width = Math.max(1, styles.getLineWidth(rel));
			}
			entry.getValue().setForegroundColor(color != null ? color : ColorConstants.black);
			entry.getValue().setLineWidth(selected ? width + 1 : width);
		}
	}

	private void fireSelection() {
		SelectionChangedEvent event = new SelectionChangedEvent(this, getSelection());
		fireSelectionChanged(event);
		firePostSelectionChanged(event);
	}

	@Override
	protected List<Object> getSelectionFromWidget() {
		return new ArrayList<Object>(selection);
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected void setSelectionToWidget(List list, boolean reveal) {
		selection.clear();
		if (list != null) {
			for (Object element : list) {
				if (nodes.containsKey(element) || connections.containsKey(element)) {
					selection.add(element);
				}
			}
		}
		updateHighlight();
		if (reveal && !selection.isEmpty()) {
			reveal(selection.get(0));
		}
	}

	/** Scrolls the canvas so that the node of the element is visible. */
	@Override
	public void reveal(Object element) {
		Label node = nodes.get(element);
		if (node == null) {
			return;
		}
		Rectangle place = (Rectangle) contents.getLayoutManager().getConstraint(node);
		Dimension size = node.getPreferredSize();
		org.eclipse.swt.graphics.Rectangle area = canvas.getClientArea();
		org.eclipse.draw2d.geometry.Point view = canvas.getViewport().getViewLocation();
		int x = view.x;
		int y = view.y;
		if (place.x < x || place.x + size.width > x + area.width) {
			x = place.x;
		}
		if (place.y < y || place.y + size.height > y + area.height) {
			y = place.y;
		}
		canvas.scrollTo(x, y);
	}

	@Override
	protected Widget doFindInputItem(Object element) {
		// Zest maps each element to its graph node or connection item. This stub finds no item, so
		// StructuredViewer.update(element) changes no figure; only a refresh rebuilds labels and
		// styles.
		return null;
	}

	@Override
	protected Widget doFindItem(Object element) {
		return null;
	}

	@Override
	protected void doUpdateItem(Widget item, Object element, boolean fullMap) {
	}

	/** A node's figure as the layout algorithm sees it. */
	private class NodeEntity implements LayoutEntity {
		private final Label figure;

		NodeEntity(Label figure) {
			this.figure = figure;
		}

		public double getXInLayout() {
			return ((Rectangle) contents.getLayoutManager().getConstraint(figure)).x;
		}

		public double getYInLayout() {
			return ((Rectangle) contents.getLayoutManager().getConstraint(figure)).y;
		}

		public double getWidthInLayout() {
			return figure.getPreferredSize().width;
		}
	}
}
