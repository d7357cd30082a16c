/*
 * Keeps a map in which no value may appear under more than one key, on top of a PrimitiveMap that
 * holds every entry. Lookups, removal and sizing go straight to that map. put rejects a value held
 * by another key, while forcePut first evicts that key. inverse and values do not share storage
 * with this map: each call builds a new collection from a scan of the entries.
 */
package org.cyrimex.coll;

import com.google.common.collect.BiMap;

import java.util.Map;
import java.util.Set;

public class PrimitiveBiMap<K, V> implements BiMap<K, V> {
	public static <K, V> PrimitiveBiMap<K, V> create() {
		return new PrimitiveBiMap<K, V>();
	}

	Map<K, V> content;

	public PrimitiveBiMap() {
		this.content = new PrimitiveMap<K, V>();
	}

	public void clear() {
		this.content.clear();
	}

	public boolean containsKey(Object key) {
		return this.content.containsKey(key);
	}

	public boolean containsValue(Object value) {
		return this.content.containsValue(value);
	}

	public Set<Entry<K, V>> entrySet() {
		return this.content.entrySet();
	}

	public V get(Object key) {
		return this.content.get(key);
	}

	public boolean isEmpty() {
		return this.content.isEmpty();
	}

	public Set<K> keySet() {
		return this.content.keySet();
	}

	public V remove(Object key) {
		return this.content.remove(key);
	}

	public int size() {
		return this.content.size();
	}

	/**
	 * Scans the entries in a linear pass and removes only the first key whose value equals the new
	 * one. It breaks out right after the removal, so the loop never continues over a map it has
	 * just changed. Then it stores the pair, so the old key is lost and the returned previous
	 * value belongs to the given key.
	 */
	public V forcePut(K key, V value) {
		for (Entry<K, V> entry : this.content.entrySet()) {
			if (PrimitiveMap.equal(entry.getValue(), value)) {
				this.content.remove(entry.getKey());
				break;
			}
		}

		return this.content.put(key, value);
	}

	/**
	 * Builds a new PrimitiveBiMap by putting each value as key and each key as value. Later
	 * changes to either map do not show in the other.
	 */
	public BiMap<V, K> inverse() {
		BiMap<V, K> result = new PrimitiveBiMap<V, K>();

		for (Entry<K, V> entry : this.content.entrySet()) {
			result.put(entry.getValue(), entry.getKey());
		}

		return result;
	}

	/**
	 * Returns early when the key already maps to an equal value; a value already held under
	 * another key is rejected, while a key holding a different value is overwritten.
	 */
	public V put(K key, V value) {
		V oldValue = get(key);

		if (PrimitiveMap.equal(value, oldValue)) {
			return oldValue;
		} else if (containsValue(value)) {
			throw new IllegalArgumentException("Value already present: " + value);
		}

		return this.content.put(key, value);
	}

	public void putAll(Map<? extends K, ? extends V> map) {
		this.content.putAll(map);
	}

	/**
	 * Copies the values into a new PrimitiveSet on each call.
	 */
	public Set<V> values() {
		Set<V> result = new PrimitiveSet<V>();

		for (Entry<K, V> entry : this.content.entrySet()) {
			result.add(entry.getValue());
		}

		return result;
	}

}
