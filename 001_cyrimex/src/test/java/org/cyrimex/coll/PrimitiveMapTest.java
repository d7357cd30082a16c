package org.cyrimex.coll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.Set;

import org.eclipse.jface.text.Position;
import org.junit.Test;

/**
 * Folding keeps document Positions as keys while the document moves them, which changes their
 * hash code: lookups must still find them by equals.
 */
public class PrimitiveMapTest {

	@Test
	public void findsKeysWhoseHashChangedAfterInsertion() {
		Position position = new Position(10, 5);
		Map<Position, String> map = PrimitiveMap.create();
		Set<Position> set = PrimitiveSet.create();
		map.put(position, "macro");
		set.add(position);

		position.setOffset(42); // as the document does after an edit above the fold

		assertEquals("macro", map.get(new Position(42, 5)));
		assertTrue(set.contains(new Position(42, 5)));
		assertTrue(new PrimitiveSet<Position>(map.keySet()).removeAll(set));
		assertEquals("macro", map.remove(new Position(42, 5)));
		assertFalse(map.containsKey(position));
	}
}
