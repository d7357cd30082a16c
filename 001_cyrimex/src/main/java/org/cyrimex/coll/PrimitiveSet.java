package org.cyrimex.coll;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A set that never hashes its elements: they sit in a list and are found by equals alone, so
 * elements whose hash code changes while they are stored stay reachable. Lookups are linear.
 */
public class PrimitiveSet<E> extends AbstractSet<E> {
	public static <E> PrimitiveSet<E> create() {
		return new PrimitiveSet<E>();
	}

	private final List<E> elements = new ArrayList<E>();

	public PrimitiveSet() {
	}

	public PrimitiveSet(Collection<? extends E> collection) {
		// Goes through add, so duplicates in the collection are dropped and each first occurrence
		// keeps its place.
		addAll(collection);
	}

	public boolean add(E element) {
		// contains scans the list with equals; this check is what keeps the elements unique.
		if (contains(element)) {
			return false;
		}
		return this.elements.add(element);
	}

	public Iterator<E> iterator() {
		return this.elements.iterator();
	}

	public int size() {
		return this.elements.size();
	}
}
