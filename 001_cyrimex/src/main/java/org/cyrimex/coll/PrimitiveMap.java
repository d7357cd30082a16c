package org.cyrimex.coll;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A map that never hashes its keys: entries sit in a list and are found by equals alone, so keys
 * whose hash code changes while they are stored (such as document Positions, which the document
 * keeps moving) stay reachable. Lookups are linear.
 */
public class PrimitiveMap<K, V> extends AbstractMap<K, V> {
	public static <K, V> PrimitiveMap<K, V> create() {
		return new PrimitiveMap<K, V>();
	}

	/**
	 * Null-safe equality.
	 */
	public static boolean equal(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	private final List<Entry<K, V>> entries = new ArrayList<Entry<K, V>>();

	public PrimitiveMap() {
	}

	/**
	 * Replaces the value of an entry with an equal key, or appends a new entry.
	 */
	public V put(K key, V value) {
		// Keys are compared through equal, so one null key can be stored and no key is ever
		// hashed.
		for (Entry<K, V> entry : this.entries) {
			if (equal(entry.getKey(), key)) {
				// SimpleEntry.setValue returns the old value, which put passes on as the Map
				// contract asks.
				return entry.setValue(value);
			}
		}
		this.entries.add(new SimpleEntry<K, V>(key, value));
		return null;
	}

	/**
	 * A live view: its iterator's remove and the set's remove change this map.
	 */
	public Set<Entry<K, V>> entrySet() {
		return new AbstractSet<Entry<K, V>>() {
			public Iterator<Entry<K, V>> iterator() {
				// AbstractMap builds get, containsKey and remove on this iterator, so they also
				// match by equals only.
				return PrimitiveMap.this.entries.iterator();
			}

			public int size() {
				return PrimitiveMap.this.entries.size();
			}
		};
	}
}
