/*
 * Lays out a call graph as left-to-right columns, with callers before their callees.
 * preLayoutAlgorithm indexes the relationships by source and by destination, then orders the nodes
 * topologically. It gives each callee a layer past its callers and moves each caller up to just
 * before its nearest callee. applyLayoutInternal then places each layer as a column spread over
 * the bounds' height. The maps and layers are rebuilt in preLayoutAlgorithm, so it must run before
 * applyLayoutInternal or getDirectedNeighbours.
 */
package org.cyrimex.eclipse.ui;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.zest.layouts.algorithms.AbstractLayoutAlgorithm;
import org.eclipse.zest.layouts.dataStructures.InternalNode;
import org.eclipse.zest.layouts.dataStructures.InternalRelationship;

public class CallGraphLayoutAlgorithm extends AbstractLayoutAlgorithm {

	/**
	 * Relationships keyed by source node, that is, each node's outgoing calls; nodeAsDestination
	 * keys the same relationships by destination.
	 */
	private Multimap<InternalNode, InternalRelationship> nodeAsSource;
	private Multimap<InternalNode, InternalRelationship> nodeAsDestination;
	/**
	 * Height of one node; it is subtracted from the bounds height so the lowest node still fits
	 * inside them.
	 */
	static final double NODE_HEIGHT = 21;


	public CallGraphLayoutAlgorithm(int styles) {
		super(styles);
	}

	/**
	 * Left empty; only the bounds passed to applyLayoutInternal place the nodes.
	 */
	public void setLayoutArea(double x, double y, double width, double height) {
		
	}

	/**
	 * Nodes grouped by layer index, with layer 0 as the leftmost column.
	 */
	private Multimap<Integer, InternalNode> layers;
	
	protected void applyLayoutInternal(InternalNode[] entitiesToLayout,
			InternalRelationship[] relationshipsToConsider, double boundsX,
			double boundsY, double boundsWidth, double boundsHeight) {

		double currentX = 10;
		
		for (int i = 0; i < layers.size(); i++) {
			// Copied into a list because the multimap returns a set, which Collections.sort cannot
			// order.
			List<InternalNode> layer = new ArrayList<InternalNode>(layers.get(i));
			
			// Ordering by current Y keeps each column's vertical order from the last layout, so
			// laying out again does not reshuffle nodes.
			Collections.sort(layer, new Comparator<InternalNode>() {
				@Override
				public int compare(InternalNode o1, InternalNode o2) {
					// Orders by previous Y; the sort is stable, so nodes with equal Y keep their
					// current order.
					return Double.compare(o1.getLayoutEntity().getYInLayout(), o2.getLayoutEntity().getYInLayout());
				}
			});
			
			double layerWidth = 0;
			
			// Spreads nodes evenly from 0 to boundsHeight - NODE_HEIGHT: height 221 with five
			// nodes gives spacing 50 and Y values 0, 50, 100, 150, 200.
			double verticalSpacing = (boundsHeight - NODE_HEIGHT) / (layer.size() - 1);
			int numberInLayer = 0;
			
			// A single node is centred instead, since the spacing above divides by zero for it.
			if (layer.size() != 1) {
				for (InternalNode node : layer) {
					node.setLocation(currentX, numberInLayer++ * verticalSpacing);
					layerWidth = Math.max(layerWidth, node.getLayoutEntity().getWidthInLayout());
				}
			} else {
				InternalNode node = layer.iterator().next();
				// Height 221 gives Y = 100.
				node.setLocation(currentX, (boundsHeight - NODE_HEIGHT) / 2);
				layerWidth = node.getLayoutEntity().getWidthInLayout();
			}
			
			// The next column starts past the widest node plus a 50-unit gap.
			currentX += layerWidth + 50;
		}
	}

	/**
	 * Returns the distinct callers (predecessors true) or callees (false) of node; the HashSet
	 * merges parallel edges.
	 */
	Collection<InternalNode> getDirectedNeighbours(InternalNode node, boolean predecessors) {
		Collection<InternalRelationship> neighbourRels = predecessors ? nodeAsDestination.get(node) : nodeAsSource.get(node);
		Collection<InternalNode> neighbours = new HashSet<InternalNode>();
		for (InternalRelationship rel : neighbourRels) {
			if (predecessors) {
				neighbours.add(rel.getSource());
			} else {
				neighbours.add(rel.getDestination());
			}
		}
		// Without this a recursive node would be its own predecessor, and topologicalOrder could
		// never mark it ready.
		neighbours.remove(node);
		return neighbours;
	}

	@Override
	protected int getCurrentLayoutStep() {
		return 0;
	}

	@Override
	protected int getTotalNumberOfLayoutSteps() {
		return 0;
	}

	protected boolean isValidConfiguration(boolean asynchronous,
			boolean continuous) {
		return true;
	}

	@Override
	protected void postLayoutAlgorithm(InternalNode[] entitiesToLayout,
			InternalRelationship[] relationshipsToConsider) {
	}

	@Override
	protected void preLayoutAlgorithm(InternalNode[] entitiesToLayout,
			InternalRelationship[] relationshipsToConsider, double x, double y,
			double width, double height) {
		
		// Rebuilt on every run so edges from an earlier graph are not kept.
		nodeAsDestination = HashMultimap.create();
		nodeAsSource = HashMultimap.create();
		
		layers = HashMultimap.create();

		if (relationshipsToConsider != null && relationshipsToConsider.length > 0) {
			for (InternalRelationship rel : relationshipsToConsider) {
				nodeAsDestination.put(rel.getDestination(), rel);
				nodeAsSource.put(rel.getSource(), rel);
			}
			
			Map<InternalNode, Integer> nodesToLayer = new HashMap<InternalNode, Integer>();
			
			List<InternalNode> topologicalOrder = topologicalOrder();

			// Longest-path layering: in topological order, each callee is raised to at least its
			// caller's layer plus one. For A→B, A→C, B→C this gives A 0, B 1, C max(1, 2) = 2.
			for (InternalNode node : topologicalOrder) {
				for (InternalNode successor : getDirectedNeighbours(node, false)) {
					nodesToLayer.put(successor, Math.max(getLayer(successor, nodesToLayer), getLayer(node, nodesToLayer) + 1));
				}
			}
			
			// Only callers are adjusted next; nodes that call nothing keep their layer.
			topologicalOrder.retainAll(nodeAsSource.keySet());
			
			// Reversed so each callee's layer is final before its callers are moved.
			Collections.reverse(topologicalOrder);

			// Moves each caller up to just before its nearest callee: with A→B→C and D→C, D goes
			// from layer 0 to 1, beside C in layer 2.
			for (InternalNode node : topologicalOrder) {
				int minSuccessorLayer = Integer.MAX_VALUE;
				for (InternalNode successor : getDirectedNeighbours(node, false)) {
					minSuccessorLayer = Math.min(minSuccessorLayer, getLayer(successor, nodesToLayer));
				}
				// Every remaining node has a successor other than itself, so the minimum is never
				// MAX_VALUE. The exception is a node whose only call is to itself; it keeps its layer.
				nodesToLayer.put(node, minSuccessorLayer == Integer.MAX_VALUE ? getLayer(node, nodesToLayer) : minSuccessorLayer - 1);
			}

			// Entities with no relationships get layer 0 through getLayer's default.
			for (InternalNode node : entitiesToLayout) {
				getLayer(node, nodesToLayer);
			}

			for (InternalNode node : nodesToLayer.keySet()) {
				layers.put(nodesToLayer.get(node), node);
			}
		} else {
			for (InternalNode node : entitiesToLayout) {
				layers.put(0, node);
			}
		}
	}

	/**
	 * An unseen node is stored with layer 0 before the read, so it also appears when the map is
	 * inverted into layers.
	 */
	private int getLayer(InternalNode node, Map<InternalNode, Integer> map) {
		if (!map.containsKey(node)) {
			map.put(node, 0);
		}
		return map.get(node);
	}

	/**
	 * Kahn-style ordering: starts with nodes that call but are never called, outputs one, then
	 * queues each callee whose callers have all been output. Ready nodes come out in HashSet
	 * order.
	 */
	protected List<InternalNode> topologicalOrder() {
		List<InternalNode> result = new ArrayList<InternalNode>();
		
		Set<InternalNode> nodesToOutput = new HashSet<InternalNode>(nodeAsSource.keySet());
		nodesToOutput.removeAll(nodeAsDestination.keySet());
		
		while (!nodesToOutput.isEmpty()) {
			final InternalNode node = nodesToOutput.iterator().next();
			nodesToOutput.remove(node);
			
			if (!result.contains(node)) {
				result.add(node);
				
				for (InternalRelationship rel : nodeAsSource.get(node)) {
					InternalNode destination = rel.getDestination();
					if (result.containsAll(getDirectedNeighbours(destination, true))) {
						nodesToOutput.add(destination);
					}
				}
			}
		}
		
		// Nodes in cycles, or reached only through them, never become ready; appending them here
		// puts every called node in the result exactly once.
		for (InternalNode node : nodeAsDestination.keySet()) {
			if (!result.contains(node)) {
				result.add(node);
			}
		}
		
		return result;
	}

}
